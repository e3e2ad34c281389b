/*
 * Reloads page 0 as request type 122 when the scroll view is pulled down; MyPointLogFragment shows
 * this scroll view in place of the list for empty states.
 */
package com.albetra.mine.point;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PointLogScrollRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
	final MyPointLogFragment fragment;

	PointLogScrollRefreshListener(MyPointLogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// 下拉刷新直接去请求数据 加载第0页
		fragment.loadTask = fragment.new PointLogLoadTask();
		fragment.loadTask.execute(0, 122); // 加载第0页,第2个参数为请求类型
	}
}
