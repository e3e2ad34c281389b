/*
 * Stops point-log loading when the user begins dragging the list.
 */
package com.albetra.mine.point;

import android.widget.AbsListView;

class PointLogScrollListener implements AbsListView.OnScrollListener {
	final MyPointLogFragment fragment;

	PointLogScrollListener(MyPointLogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 监听滑动并且不是刷新状态 取消异步任务
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			// While the list is refreshing, message 4 ends the indicator and the PointLogLoadTask
			// is cancelled. The tag cancel below runs on every touch scroll regardless.
			if(fragment.listRefreshView.isRefreshing()){
				fragment.handler.sendEmptyMessage(4);
				// 取消异步任务
				if(fragment.loadTask != null){
					fragment.loadTask.cancel(true);
				}
			}
			// 取消该标签的请求
			fragment.requestQueue
					.cancelAll("MyPointLogFragment");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
