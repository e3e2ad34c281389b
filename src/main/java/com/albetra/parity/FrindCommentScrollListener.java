/*
 * Drives paging of the friend-comment bad list. onScroll records whether the last row is visible.
 * When scrolling stops with that flag set, more items on the server and no request pending,
 * onScrollStateChanged sets badRequested, computes the next page and calls loadComments.
 */
package com.albetra.parity;

import android.widget.AbsListView;

class FrindCommentScrollListener implements AbsListView.OnScrollListener {
	final FMFrindCommentActivity activity;

	FrindCommentScrollListener(FMFrindCommentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The last row is visible when, for example, first 5 plus visible 5 equals total 10.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			activity.refreshing = true;
		} else {
			activity.refreshing = false;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//ListView没有滚动
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				//未加载完全部数据
				&& activity.badAdapter.getCount() < activity.badComments.getTotal()
				//没有请求过数据
				&& !activity.badRequested
				//最后一行可见
				&& activity.refreshing) {
			//设置有请求
			activity.badRequested = true;
			//已经加载的数据个数除以每页的数据个数，得到页数
			activity.pageIndex = activity.badSize / activity.badComments.getPageNum();
			//设置评论类型
			activity.commentType = 2;
			//网络请求数据
			activity.loadComments(false);
		}
	}

}
