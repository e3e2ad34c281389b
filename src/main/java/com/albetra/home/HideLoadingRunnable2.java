/*
 * Stops HomeActivity's pull-to-refresh indicator if it is still refreshing; HomeStartCallback
 * posts this to HomeActivity.handler on success.
 */
package com.albetra.home;

class HideLoadingRunnable2 implements Runnable {
	final HomeStartCallback callback;

	HideLoadingRunnable2(HomeStartCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		if (callback.activity.refreshScrollView.isRefreshing()) {
			callback.activity.refreshScrollView.onRefreshComplete();
		}
	}
}
