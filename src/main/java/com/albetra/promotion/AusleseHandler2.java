/*
 * Turns load outcomes into UI changes on the fragment, chosen by msg.what. Message 1 is a failed
 * load, 2 carries a response string to parse, 3 adds the end-of-list footer, and 4 ends a pull
 * refresh. The load callback sends 1 and 2, and the scroll listener sends 4. Each of the first
 * three cases stops whichever loading indicators are active before doing its own work.
 */
package com.albetra.promotion;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.util.FileUtils;

import java.text.DateFormat;
import java.util.Date;

class AusleseHandler2 extends Handler {
	
	final AusleseFragment fragment;
	
	AusleseHandler2(AusleseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (fragment.loadingDialog.isShowing())
				fragment.loadingDialog.dismiss();
			if (fragment.refreshList.isRefreshing())
				fragment.refreshList.onRefreshComplete();
			if (fragment.refreshScrollView.isRefreshing())
				fragment.refreshScrollView.onRefreshComplete();
			// The message shown depends on the app's version code: 211 gets the load failure text,
			// and any other value gets the offline mode text.
			if (FmTmApplication.getInstance().getVersionCode() == 211) {
				if (fragment.activity != null) {
					Toast.makeText(fragment.activity,
							fragment.getString(R.string.get_data_fail),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (fragment.activity != null) {
					Toast.makeText(fragment.activity,
							fragment.getString(R.string.home_offline_mode),
							Toast.LENGTH_SHORT).show();
				}
			}
			// showEmpty is passed false for a failed load; case 2 passes true when a response
			// holds no data.
			fragment.showEmpty(false);
			break;
		case 2:
			if (fragment.loadingDialog.isShowing()) {
				fragment.loadingDialog.dismiss();
			}
			if (fragment.refreshList.isRefreshing()) {
				fragment.refreshList.onRefreshComplete();
			}
			if (fragment.refreshScrollView.isRefreshing()) {
				fragment.refreshScrollView.onRefreshComplete();
			}

			String response = (String) msg.obj;
			// When parseResponse accepts the data, the current date and time are stored in
			// sortKey.
			if (fragment.parseResponse(response)) {
				fragment.sortKey = DateFormat.getDateTimeInstance()
						.format(new Date());
				// Only page 0 is cached, both in the application's string store and in a file,
				// under baseKey in each case.
				if (fragment.pageIndex == 0) {
					FmTmApplication.getInstance().putStringValue(
							fragment.baseKey, response);
					FileUtils.writeToFile(fragment.baseKey, response);
				}
			} else {
				if (fragment.pageIndex == 0) {
					fragment.showEmpty(true);
				}
				// Example: a pull-up load of page 2 has already raised pageIndex to 3 in the
				// callback. If that page holds no data, pageIndex drops back to 2 and startPage
				// becomes -1. Because -1 differs from 2, the next pull-up requests page 2 again.
				if (fragment.pageIndex > 0) {
					Log.e("HttpSuccess", "未请求到数据，执行--");
					--fragment.pageIndex;
					fragment.startPage = -1;
				}
			}
			break;
		case 3:
			int type = (Integer) msg.obj;
			// Type 121 is the type the pull-up load sends. For it, the built-in footer is hidden
			// and only pull-down refresh stays enabled.
			if (type == 121) {
				fragment.refreshList.setFooterVisibity(false);
				fragment.refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}

			if (fragment.refreshList.isRefreshing())
				fragment.refreshList.onRefreshComplete();

			if (fragment.refreshScrollView.isRefreshing())
				fragment.refreshScrollView.onRefreshComplete();

			// The end footer is added only when no footer is present, so repeated messages never
			// add a second copy. A pull-down refresh removes it again.
			if (fragment.listView.getFooterViewsCount() < 1) {
				Log.e("LASTPAGE", "add footerView lastPAGE");
				fragment.listView.addFooterView(fragment.footerView, null,
						false);
			}
			break;

		case 4:
			fragment.refreshList.onRefreshComplete();
			break;
		}

		super.handleMessage(msg);
	}
	
}
