package com.albetra.mine.dynamic;

import android.util.Log;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class BarcodeListRefreshListener implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	final NearbyBarcodeFragment fragment;

	BarcodeListRefreshListener(NearbyBarcodeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// More than one footer means the end footer is attached. It is removed so paging can
		// resume after the reload.
		if(fragment.innerListView.getFooterViewsCount() > 1){
			fragment.listView.setFooterVisibity(false);
			fragment.innerListView.removeFooterView(fragment.endFooterView);
		}
		fragment.pageLoadTask = fragment.new BarcodeLoadTask();
		fragment.pageLoadTask.execute(0, 122);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The guard skips a second pull-up for the same page until pageIndex moves on or a failure
		// clears nextPageIndex. Nothing is paged when there is only one page.
		if(fragment.nextPageIndex != fragment.pageIndex && fragment.totalPages > 1){
			// The first pull-up from page 0 asks for page 1, and nextPageIndex records it.
			if(fragment.pageIndex == 0) fragment.pageIndex = 1;
			fragment.nextPageIndex = fragment.pageIndex;
			fragment.pageLoadTask = fragment.new BarcodeLoadTask();
			fragment.pageLoadTask.execute(fragment.pageIndex, 121);
		} else {
			refreshView.onRefreshComplete();
		}
		Log.e(NearbyBarcodeFragment.TAG, "pageIndex" + fragment.pageIndex + ",,,lastPageNum" + fragment.nextPageIndex);
	}
}
