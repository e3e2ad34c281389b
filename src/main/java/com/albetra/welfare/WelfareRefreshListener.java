/*
 * Starts loading the welfare tasks on each pull-to-refresh gesture. It creates a new
 * WelfareLoadTask inner instance on the activity, stores it in loadTask and executes it.
 */
package com.albetra.welfare;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class WelfareRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
	final WelfareActivity activity;
	
	WelfareRefreshListener(WelfareActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		activity.loadTask = activity.new WelfareLoadTask();
		activity.loadTask.execute();
	}

}
