/*
 * Starts a new LoadTask on each pull gesture of the compare list. Pull-down reloads page 0 with
 * key 122, and pull-up loads the page after pageIndex with key 121.
 */
package com.albetra.promotion;

import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PromotionRefreshListener implements PullToRefreshBase.OnRefreshListener2<ExpandableListView> {
	final AusleseFromCompareActivity activity;

	PromotionRefreshListener(AusleseFromCompareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		// Removing the end-of-list footer first means a full reload starts without it.
		if (activity.listView.getFooterViewsCount() > 0) {
			activity.listView.removeFooterView(activity.footerView);
		}
		// loadTask is replaced on every pull, so the field refers to the latest load started.
		activity.loadTask = activity.new LoadTask();
		activity.loadTask
				.execute(0, 122);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		activity.loadTask = activity.new LoadTask();
		activity.loadTask.execute(activity.pageIndex + 1,
				121);
	}
}
