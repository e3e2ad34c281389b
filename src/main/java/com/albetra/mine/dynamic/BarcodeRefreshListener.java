/*
 * Restarts the barcode load from page 0 with request type 122 when the pull-to-refresh scroll view
 * is pulled, replacing the fragment's current load task.
 */
package com.albetra.mine.dynamic;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class BarcodeRefreshListener implements
		PullToRefreshBase.OnRefreshListener<ScrollView> {

	final NearbyBarcodeFragment fragment;

	BarcodeRefreshListener(NearbyBarcodeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		fragment.pageLoadTask = fragment.new BarcodeLoadTask();
		fragment.pageLoadTask.execute(0, 122);
	}
}
