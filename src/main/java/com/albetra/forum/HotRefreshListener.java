/*
 * Handles both pull directions on the hot tab's scroll view. A pull down reloads from page 0. A
 * pull up requests the page after pageIndexes[currentTab]. Each pull replaces activity.loadTask
 * with a new PostListLoadTask, which the touch listeners can cancel.
 */
package com.albetra.forum;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.albetra.view.ListInScroll;

class HotRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
	
	final ForumPostListActivity activity;
	
	HotRefreshListener(ForumPostListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// hotFooter is removed before a reload from page 0, but only when the current tab's list
		// holds any footer.
		if(((ListInScroll) activity.lists.get(activity.currentTab)).getFooterViewsCount() > 0) ((ListInScroll) activity.lists.get(activity.currentTab)).removeFooterView(activity.hotFooter);
		activity.loadTask = activity.new PostListLoadTask();
		// 122: refresh from the first page
		activity.loadTask.execute(0, 122);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		activity.loadTask = activity.new PostListLoadTask();
		// 121: load the next page
		activity.loadTask.execute(activity.pageIndexes[activity.currentTab] + 1, 121);
	}

}
