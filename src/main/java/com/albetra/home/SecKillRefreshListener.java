/*
 * Each pull on the grid starts a new SecKillLoadTask and stores it in activity.loadTask. Pulling
 * down loads page 0; pulling up loads the page after pageIndex, e.g. pageIndex 2 requests page 3.
 */
package com.albetra.home;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SecKillRefreshListener implements PullToRefreshBase.OnRefreshListener2<GridView> {
	final SecKillActivity activity;
	SecKillRefreshListener(SecKillActivity activity){
		this.activity = activity;
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// 下拉刷新
		activity.loadTask = activity.new SecKillLoadTask();
		activity.loadTask.execute(new Integer[] { 0 });
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// 上拉加载
		activity.loadTask = activity.new SecKillLoadTask();
		activity.loadTask.execute(new Integer[] { activity.pageIndex + 1 });
	}
}
