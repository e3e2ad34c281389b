/*
 * Reloads page 0 in mode 122 through a new LoadTask when the scroll view is pulled, like the
 * list's pull-down but without removing the footer.
 */
package com.albetra.mine.collection;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ScrollRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {

	final MyCollectionPostFragment fragment;

	ScrollRefreshListener(MyCollectionPostFragment myCollectionPostFragment) {
		this.fragment = myCollectionPostFragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		fragment.loadTask = fragment.new LoadTask();
		fragment.loadTask.execute(new Integer[] { 0, 122 });
	}
}
