/*
 * Reloads hot posts from page 0 with code 122 when a pull-from-start refresh is triggered on the
 * scroll-view based refresh view.
 */
package com.albetra.forum;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MoreHotPostsStartRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ScrollView> {
	
	final MoreHotPostsActivity activity;
	
	MoreHotPostsStartRefreshListener(MoreHotPostsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// A new task is stored in pageLoadTask so that other listeners can cancel it.
		activity.pageLoadTask = activity.new PageLoadTask();
		// 122: refresh from the first page
		activity.pageLoadTask.execute(0, 122);
	}

}
