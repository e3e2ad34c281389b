/*
 * Turns message codes from the search result screen into UI updates on the activity, on the
 * handler's thread. Code 1 ends the progress view and both pull refreshes and shows a failure
 * toast. Code 2 does the same cleanup, then parses the response string in msg.obj. Code 3 ends
 * refreshes after a paging step and makes sure the footer is shown. Code 4 only stops refreshing,
 * code 5 prompts or marks the screen for refresh, and other codes are ignored.
 */
package com.albetra.home;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.albetra.FmTmApplication;
import com.albetra.R;

import java.text.DateFormat;
import java.util.Date;

class SearchResultHandler extends Handler {
	final SearchResultActivity activity;
	SearchResultHandler(SearchResultActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		final int MSG_ERROR = 1;
		final int MSG_CACHE = 5;
		final int MSG_RESULT = 2;
		final int MSG_NEXT_PAGE = 3;
		final int MSG_RESET = 4;
		switch (msg.what) {
		case MSG_ERROR:
			if (activity.progressView.isShowing()) {
				activity.progressView.dismiss();
			}

			if (activity.scrollView.isRefreshing()) {
				activity.scrollView.onRefreshComplete();
			}

			if (activity.listView.isRefreshing()) {
				activity.listView.onRefreshComplete();
			}
			int currentVersion = FmTmApplication.getInstance().getVersionCode();
			// Version code 211 gets the get_data_fail text; any other version gets the offline
			// mode text.
			if (currentVersion == 211) {
				Toast.makeText(activity,
						activity.getString(R.string.get_data_fail), 0).show();
			} else {
				Toast.makeText(activity,
						activity.getString(R.string.home_offline_mode), 0)
						.show();
			}
			break;
		case MSG_RESULT:
			if (activity.progressView.isShowing()) {
				activity.progressView.dismiss();
			}

			if (activity.scrollView.isRefreshing()) {
				activity.scrollView.onRefreshComplete();
			}
			if (activity.listView.isRefreshing()) {
				activity.listView.onRefreshComplete();
			}

			String 
			respose = (String) msg.obj;
			// When parsing fails, page 0 shows the empty state and any later page steps
			// currentPage back by one, e.g. 3 becomes 2.
			boolean parseSucc = activity.parseSearchJson(respose);
			if(parseSucc){
				activity.lastQuery = DateFormat.getDateTimeInstance().format(new Date());
			}else{
				if (activity.currentPage == 0) {
					activity.showEmptyState(true);
				}
				if (activity.currentPage > 0) {
					activity.currentPage -= 1;
				}
			}
			break;
		case MSG_NEXT_PAGE:
			// msg.obj must be an Integer here, or the cast throws; for 121 the list is also
			// switched to pull-from-start mode, so pulling up stops triggering loads.
			int state = (Integer) msg.obj;
			if (state == 122) {
				Toast.makeText(activity, activity.getString(R.string.refresh_complete),
						0).show();
			} else if (state == 121) {
				// 到了尾页时改变刷新模式
				Toast.makeText(activity, activity.getString(R.string.load_to_last_page),
						0).show();
				activity.listView
						.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			if (activity.listView.isRefreshing()) {
				activity.listView.onRefreshComplete();
			}

			if (activity.scrollView.isRefreshing()) {
				activity.scrollView.onRefreshComplete();
			}
			// footerView is added only while fewer than two footers exist, so repeated paging
			// messages do not stack copies of it.
			if (activity.contentListView.getFooterViewsCount() < 2) {
				activity.contentListView.addFooterView(activity.footerView, null, false);

			}
			break;
		case MSG_RESET:
			if (activity.scrollView.isRefreshing()) {
				activity.scrollView.onRefreshComplete();
			}
			if (activity.listView.isRefreshing()) {
				activity.listView.onRefreshComplete();
			}
			break;
		case MSG_CACHE:
			// Once the activity has resumed, the prompt shows at once; before that, needsRefresh
			// is set so the activity can act on it later.
			if(activity.resumedOnce){
				FmTmApplication.getInstance().showPrompt(activity);
			}else{
				activity.needsRefresh = true;
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
