/*
 * Maps pull gestures on the point log list to PointLogLoadTask runs. Pull-down reloads page 0 as
 * type 122, and pull-up requests currentPage as type 121.
 */
package com.albetra.mine.point;

import android.util.Log;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PointLogListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final MyPointLogFragment fragment;
	PointLogListRefreshListener(MyPointLogFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(fragment.listView.getFooterViewsCount() > 1){
			fragment.listRefreshView.setFooterVisibity(false);
			fragment.listView.removeFooterView(fragment.footerView);
		}
		// 下拉刷新直接去请求数据 加载第0页   异步加载
		fragment.loadTask = fragment.new PointLogLoadTask();
		fragment.loadTask.execute(0, 122);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: with currentPage 0 and lastPageNum 1, the guard passes, page 1 is requested and
		// lastPageNum is set to 1. A second pull before the success raises currentPage finds 1
		// equal to 1 and does nothing.
		if(fragment.lastPageNum != fragment.currentPage && fragment.maxPage > 1){
			if (fragment.currentPage == 0) {   //默认这里最先加载的是第0页
				fragment.currentPage = 1;
			}
			fragment.lastPageNum = fragment.currentPage;
			// 加载第currentPage页
			fragment.loadTask = fragment.new PointLogLoadTask();
			fragment.loadTask.execute(fragment.currentPage, 121);
		}
		Log.e(MyPointLogFragment.logTag, "pageIndex"+fragment.currentPage+",,,lastPageNum"+fragment.lastPageNum );
	}

}
