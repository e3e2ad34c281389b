/*
 * Lets a touch scroll of the hot-post list abort loading. It ends a running refresh through
 * handler message 4, cancels the page task and drops the tagged requests.
 */
package com.albetra.forum;

import android.widget.AbsListView;

class MoreHotPostsScrollListener implements AbsListView.OnScrollListener {
	
	final MoreHotPostsActivity activity;
	
	MoreHotPostsScrollListener(MoreHotPostsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			if( activity.refreshList.isRefreshing()) {
				activity.handler.sendEmptyMessage(4);
				if(activity.pageLoadTask != null) activity.pageLoadTask.cancel(true);
			}
			// Requests are cancelled on every touch scroll, even when no refresh indicator is
			// running.
			activity.requestQueue.cancelAll("MoreHotPostsActivity");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		
	}

}
