/*
 * Reloads page 0 as request type 122 when a pull-to-refresh scroll view is pulled. Unlike the list
 * listener, it has no footer to clear first.
 */
package com.albetra.mine.point;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ExchangeScrollRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
	final MyPointExchangeHistoryFragment fragment;

	ExchangeScrollRefreshListener(MyPointExchangeHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// 下拉刷新直接去请求数据 加载第0页
		fragment.loadTask = fragment.new PageLoadTask();
		fragment.loadTask.execute(0, 122);
	}
}
