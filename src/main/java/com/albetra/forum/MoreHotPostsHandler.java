/*
 * Receives every loading result for MoreHotPostsActivity on the handler's thread.
 * MoreHotPostsRequestCallback sends 1 on error and 2 with the JSON text on success. PageLoadTask's
 * side sends 3 with the pull type when no more data exists. MoreHotPostsScrollListener sends 4 to
 * stop refreshing. Each case ends whichever refresh indicators are running, so the dialog and both
 * pull views are left idle.
 */
package com.albetra.forum;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.util.FileUtils;

class MoreHotPostsHandler extends Handler {
	
	final MoreHotPostsActivity activity;
	
	MoreHotPostsHandler(MoreHotPostsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // loading failed
			if(activity.loadingDialog.isShowing())
				activity.loadingDialog.dismiss();
			if(activity.refreshList.isRefreshing())
				activity.refreshList.onRefreshComplete();
			if(activity.emptyRefresh.isRefreshing())
				activity.emptyRefresh.onRefreshComplete();
			// Builds with version code 211 show the generic failure text; any other build shows
			// the offline-mode text.
			if(FmTmApplication.getInstance().getVersionCode() == 211) {
				Toast.makeText(activity, activity.getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
			}
			else{
				Toast.makeText(activity, activity.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
			}
			activity.showEmptyState(false);
			break;
		case 2: // response received
			if(activity.loadingDialog.isShowing())
				activity.loadingDialog.dismiss();
			if(activity.refreshList.isRefreshing())
				activity.refreshList.onRefreshComplete();
			if(activity.emptyRefresh.isRefreshing())
				activity.emptyRefresh.onRefreshComplete();
			String result = (String) msg.obj;
			// Only page 0 is written to the cache file, so the cache always holds the first page.
			if(activity.parseResponse(result)){
				if(activity.pageIndex == 0) {
					FileUtils.writeToFile("MoreHotPostsActivity", result);
				}
			}
			else {
				if(activity.pageIndex == 0){
					activity.showEmptyState(true);
				}
				// pageIndex steps back after a failed later page, so the next pull-up, which asks
				// for pageIndex + 1, retries the same page: 3 becomes 2, and the pull asks for 3.
				if(activity.pageIndex > 0) {
					activity.pageIndex--;
				}
			}
			break;
		case 3: // no more data
			// 122 comes from a pull down and 121 from a pull up, matching the codes passed to
			// PageLoadTask.
			int pullType = (Integer) msg.obj;
			if(pullType == 122)
				Toast.makeText(activity, activity.getString(R.string.refresh_complete), Toast.LENGTH_SHORT).show();
			else if(pullType == 121){
				Toast.makeText(activity, activity.getString(R.string.load_to_last_page), Toast.LENGTH_SHORT).show();
				// Pull-up is switched off on the empty-state view once the last page is reached.
				activity.emptyRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			if (activity.refreshList.isRefreshing()) {
				activity.refreshList.onRefreshComplete();
			}
			if(activity.emptyRefresh.isRefreshing())
				activity.emptyRefresh.onRefreshComplete();
			// Fewer than two footers means footerView is not yet attached. The loading footer is
			// hidden, and footerView is added as a non-selectable end marker that a pull down
			// removes again.
			if(activity.list.getFooterViewsCount() < 2) {
				activity.refreshList.setFooterVisibity(false);
				activity.list.addFooterView(activity.footerView, null, false);
			}
			break;
		case 4: // stop refreshing
			activity.refreshList.onRefreshComplete();
			break;
		}
		super.handleMessage(msg);
	}

}
