/*
 * Drives paging for the topic list. Pull down removes the end footer when present and reloads page
 * 0 with code 122. Pull up loads pageIndex with code 121 only if more than one page exists and
 * that page is not already in flight.
 */
package com.albetra.home;

import android.util.Log;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class TopicGoodsPullListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final TopicGoodsActivity activity; 
	TopicGoodsPullListener(TopicGoodsActivity activity){
		this.activity = activity;
	}
	@Override
	public void onPullDownToRefresh(
			com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
		// 移除底部提示
		if (activity.listView.getFooterViewsCount() > 1) {
			activity.listView.removeFooterView(activity.endFooter);
			activity.refreshList.setFooterVisibity(false);
		}
		activity.loadTask = activity.new TopicLoadTask();
		activity.loadTask.execute(new Integer[] { 0, 122 });

	}
	@Override
	public void onPullUpToRefresh(
			com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {

		// 判断总页数
		if (activity.nextPage != activity.pageIndex && activity.totalPages > 1) {
			if (activity.pageIndex == 0) {
				// Moving 0 to 1 makes the first pull up request page 1 rather than reload page 0.
				activity.pageIndex = 1;
			}
			activity.nextPage = activity.pageIndex;
			activity.loadTask = activity.new TopicLoadTask();
			activity.loadTask.execute(new Integer[] { activity.pageIndex, 121 });
		} else {
			refreshView.onRefreshComplete();
		}
		Log.e(TopicGoodsActivity.TAG, "pageIndex" + activity.pageIndex + ",,,lastPageNum"
				+ activity.nextPage);

	}
}
