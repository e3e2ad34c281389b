/*
 * Stops barcode loading as soon as the user starts dragging the list. An active refresh is ended
 * through handler message 4 and its load task is cancelled. Every queued request tagged with the
 * fragment's name is dropped.
 */
package com.albetra.mine.dynamic;

import android.widget.AbsListView;

class BarcodeScrollListener implements AbsListView.OnScrollListener {

	final NearbyBarcodeFragment fragment;

	BarcodeScrollListener(NearbyBarcodeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			if (fragment.listView.isRefreshing()) {
				fragment.handler.sendEmptyMessage(4);
				if (fragment.pageLoadTask != null) fragment.pageLoadTask.cancel(true);
			}
			fragment.requestQueue.cancelAll("NearbyBarcodeFragment");
		}
	}

}
