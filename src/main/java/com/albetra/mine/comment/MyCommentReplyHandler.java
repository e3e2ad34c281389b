/*
 * Works like the goods handler for the reply list. It maps codes 1 to 4, posted by the reply
 * request callback and scroll listener, to UI updates on the reply fragment. It also keeps the
 * fragment's paging fields pageIndex and defaultPage in step.
 */
package com.albetra.mine.comment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.util.FileUtils;

import java.text.DateFormat;
import java.util.Date;

class MyCommentReplyHandler extends Handler {

	final MyCommentReplyFragment fragment;
	
	MyCommentReplyHandler(MyCommentReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {

		// On failure it hides all progress indicators and shows a toast. It then sets defaultPage
		// to -1 so a later pull-up can retry.
		case 1:
			if (this.fragment.loadingDialog.isShowing())
				this.fragment.loadingDialog.dismiss();
			if (this.fragment.listRefresh.isRefreshing())
				this.fragment.listRefresh.onRefreshComplete();
			if (this.fragment.scrollRefresh.isRefreshing())
				this.fragment.scrollRefresh.onRefreshComplete();
			// A version code of exactly 211 selects get_data_fail, and any other value selects
			// home_offline_mode.
			if ( FmTmApplication.getInstance().getVersionCode() == 211) {
				if (this.fragment.activity != null)
					Toast.makeText(this.fragment.activity, this.fragment.getString(R.string.get_data_fail),
							Toast.LENGTH_SHORT).show();
			} else if (this.fragment.activity != null) {
				Toast.makeText(this.fragment.activity, this.fragment.getString(R.string.home_offline_mode),
						Toast.LENGTH_SHORT).show();
			}
			this.fragment.showEmptyState(false);
			this.fragment.defaultPage = -1;
			break;
		case 2:
			if (this.fragment.loadingDialog.isShowing())
				this.fragment.loadingDialog.dismiss();
			if (this.fragment.listRefresh.isRefreshing())
				this.fragment.listRefresh.onRefreshComplete();
			if (this.fragment.scrollRefresh.isRefreshing())
				this.fragment.scrollRefresh.onRefreshComplete();
			String str = (String) message.obj;
			// Only page 0's response text is cached, under the fragment's name. pendingKey stores
			// the time of the parse.
			if (this.fragment.parseResponse(str)) {
				this.fragment.pendingKey = DateFormat.getDateTimeInstance().format(new Date());
				if (this.fragment.pageIndex == 0)
					FileUtils.writeToFile("MyCommentReplyFragment", str);
			} else {
				if (this.fragment.pageIndex == 0)
					this.fragment.showEmptyState(true);
				// A failure on page 0 shows the empty state and stops. A failure on a later page
				// undoes onSuccess's increment, for example moving pageIndex from 4 back to 3.
				if (this.fragment.pageIndex <= 0)
					break;
				// Step back to the page that was loaded before the failed request
				MyCommentReplyFragment owner = this.fragment;
				int i = -1 + owner.pageIndex;
				owner.pageIndex = i;
				owner.defaultPage = -1;
			}
			break;
		case 3:
			int j = ((Integer) message.obj).intValue();
			if (j != 122 && j == 121)
				this.fragment.listRefresh.setFooterVisibity(false);
			if (this.fragment.listRefresh.isRefreshing())
				this.fragment.listRefresh.onRefreshComplete();
			if (this.fragment.scrollRefresh.isRefreshing())
				this.fragment.scrollRefresh.onRefreshComplete();
			// The footer view is added only while fewer than two footers exist, so repeated code 3
			// messages add it only once.
			if (this.fragment.listView.getFooterViewsCount() < 2)
				this.fragment.listView.addFooterView(this.fragment.footerView, null, false);
			break;
		case 4:
			this.fragment.listRefresh.onRefreshComplete();
			break;
		}
		super.handleMessage(message);
	}
}
