/*
 * A pull on the scroll view reloads from page 0 with code 122, the same request the list's pull
 * down makes, replacing activity.loadTask.
 */
package com.albetra.home;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class TopicGoodsRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
	final TopicGoodsActivity activity; 
	TopicGoodsRefreshListener(TopicGoodsActivity activity){
		this.activity = activity;
	}
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		activity.loadTask = activity.new TopicLoadTask();
		activity.loadTask.execute(new Integer[] { 0, 122 });
	}
}
