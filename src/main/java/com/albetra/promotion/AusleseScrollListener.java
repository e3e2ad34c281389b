/*
 * Reacts when the user scrolls the promotion list. It aborts a pending refresh and any queued
 * requests tagged baseKey, and it closes the open group.
 */
package com.albetra.promotion;

import android.widget.AbsListView;

class AusleseScrollListener implements AbsListView.OnScrollListener {
	
	final AusleseFragment fragment;
	
	AusleseScrollListener(AusleseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A touch scroll during a refresh sends message 4 to end the refresh indicator and cancels
		// the running LoadTask.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			if (fragment.refreshList.isRefreshing()) {
				fragment.handler.sendEmptyMessage(4);
				if (fragment.loadTask != null) {
					fragment.loadTask.cancel(true);
				}
			}
			fragment.requestQueue.cancelAll(fragment.baseKey);
		}
		// Any movement, either touch or fling, collapses the open group and resets lastPosition to
		// -1.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (fragment.lastPosition != -1) {
				fragment.listView.collapseGroup(fragment.lastPosition);
				fragment.lastPosition = -1;
			}
		}
	}
	
}
