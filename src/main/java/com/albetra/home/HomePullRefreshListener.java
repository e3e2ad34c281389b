/*
 * Reloads the home screen on a pull: cancels the activity's queued requests, starts a
 * StartLoadTask and a PageLoadTask for page 0, then sets isUnused.
 */
package com.albetra.home;

import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class HomePullRefreshListener implements PullToRefreshBase.OnRefreshListener<ObservableScrollView> {
	final HomeActivity activity;

	HomePullRefreshListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
		// isUnused stays true until HomeMessageHandler handles message 5, 4 or 6, so a pull during
		// a load does nothing.
		if (activity.isUnused) {
			return;
		}
		activity.requestQueue.cancelAll();
		activity.startLoadTask = activity.new StartLoadTask();
		activity.startLoadTask.execute();
		activity.pageLoadTask = activity.new PageLoadTask();
		activity.pageLoadTask.execute(0);
		activity.isUnused = true;
	}
}
