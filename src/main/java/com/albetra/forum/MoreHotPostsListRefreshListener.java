/*
 * Pages the hot-post list. A pull down reloads page 0 with code 122, and a pull up asks for
 * pageIndex + 1 with code 121. Each pull stores a new task in pageLoadTask so the scroll listener
 * can cancel it.
 */
package com.albetra.forum;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MoreHotPostsListRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView> {
	
	final MoreHotPostsActivity activity;
	
	MoreHotPostsListRefreshListener(MoreHotPostsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// More than one footer means the handler's footerView is attached. It is removed so a
		// fresh reload can page past the end again.
		if(activity.list.getFooterViewsCount() > 1)
			activity.list.removeFooterView(activity.footerView);
		activity.pageLoadTask = activity.new PageLoadTask();
		// 122: refresh from the first page
		activity.pageLoadTask.execute(0, 122);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.pageLoadTask = activity.new PageLoadTask();
		// 121: load the next page
		activity.pageLoadTask.execute(activity.pageIndex + 1, 121);
	}

}
