/*
 * Turns load results into UI updates on the compare activity. A message with what 1 means a failed
 * request, 2 carries a response string to parse, and 3 reports the end of a paged load with a key
 * type. Cases 1 and 2 first close the loading dialog and finish any running pull-to-refresh.
 */
package com.albetra.promotion;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.albetra.FmTmApplication;
import com.albetra.R;

class PromotionMessageHandler extends Handler {

	final AusleseFromCompareActivity activity;

	PromotionMessageHandler(AusleseFromCompareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			if (activity.refreshList.isRefreshing())
				activity.refreshList.onRefreshComplete();

			// The failure toast depends on the application's version code: only 211 gets the
			// get-data-fail text, and every other code gets the offline-mode text.
			if (FmTmApplication.getInstance().getVersionCode() == 211) {
				Toast.makeText(activity,
						activity.getString(R.string.get_data_fail),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity,
						activity.getString(R.string.home_offline_mode),
						Toast.LENGTH_SHORT).show();
			}
			
			break;
		case 2:
			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			if (activity.refreshList.isRefreshing())
				activity.refreshList.onRefreshComplete();
			
			String response = (String) msg.obj;
			// When parsing fails, page 0 shows the empty view and a later page rolls pageIndex
			// back by one. For example, 3 drops to 2, so the next pull-up, which asks for
			// pageIndex + 1, requests 3 again.
			if(!activity.parseResponse(response)){
				if(activity.pageIndex == 0)
					activity.showEmpty(true);
				if(activity.pageIndex > 0)
					activity.pageIndex--;
			}
				
			break;
		case 3:
			
			// msg.obj must be an Integer here. The value 122 matches what the pull-down listener
			// passes and gets the refresh-complete toast; 121 matches the pull-up value and gets
			// the last-page toast.
			int keyType = (Integer) msg.obj;
			if(keyType == 122){
				Toast.makeText(activity,
						activity.getString(R.string.refresh_complete),
						Toast.LENGTH_SHORT).show();
			}else if(keyType == 121){
				Toast.makeText(activity,
						activity.getString(R.string.load_to_last_page),
						Toast.LENGTH_SHORT).show();
				// After the last page, pulling from the end is disabled by limiting the list to
				// pull-from-start.
				activity.refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			
			if (activity.refreshList.isRefreshing())
				activity.refreshList.onRefreshComplete();
			
			// The footer is added only when none is present, so repeated case-3 messages do not
			// stack footers; pull-down removes it again.
			if(activity.listView.getFooterViewsCount() < 1){
				activity.listView.addFooterView(activity.footerView, null, false);
			}
			break;
		}
		super.handleMessage(msg);
		return;
	}

}
