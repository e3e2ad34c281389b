/*
 * Drives the expandable list's pull gestures. Pulling down reloads page 0 with type 122, and
 * pulling up loads the next page with type 121. Each gesture starts a fresh LoadTask stored on the
 * fragment, where the scroll listener can cancel it.
 */
package com.albetra.promotion;

import android.util.Log;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class AusleseLoadMoreListener implements PullToRefreshBase.OnRefreshListener2<ExpandableListView> {

	final AusleseFragment fragment;
	
	AusleseLoadMoreListener(AusleseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		// A refresh starts over from the first page, so the end-of-list footer added by the
		// handler is removed.
		if (fragment.listView.getFooterViewsCount() > 0) {
			fragment.listView.removeFooterView(fragment.footerView);
			fragment.refreshList.setFooterVisibity(false);
		}
		fragment.loadTask = fragment.new LoadTask();
		fragment.loadTask
				.execute(new Integer[] { 0, 122 });
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		// startPage records the page last requested. A pull-up for that same page, or any pull-up
		// when maxPage is 1 or less, only ends the refresh indicator. Example: pageIndex 2 with
		// startPage 2 sends nothing.
		if (fragment.startPage != fragment.pageIndex && fragment.maxPage > 1) {
			// Pull-down is what loads page 0, so pull-up never asks for it.
			if (fragment.pageIndex == 0)
				fragment.pageIndex = 1;
			fragment.startPage = fragment.pageIndex;
			fragment.loadTask = fragment.new LoadTask();
			fragment.loadTask
					.execute(new Integer[] { fragment.pageIndex, 121 });
		} else {
			refreshView.onRefreshComplete();
		}
		Log.e(AusleseFragment.TAG, "pageIndex" + fragment.pageIndex
				+ ",,,lastPageNum" + fragment.startPage);
	}
	
}
