/*
 * Pull-to-refresh handler for the scroll view. It reloads page 0 with request type 122, the same
 * request the list's pull-down sends.
 */
package com.albetra.promotion;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class AusleseRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
	
	final AusleseFragment fragment;
	
	AusleseRefreshListener(AusleseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The task is kept on the fragment so the scroll listener can cancel it.
		fragment.loadTask = fragment.new LoadTask();
		fragment.loadTask
				.execute(new Integer[] { 0, 122 });
	}

}
