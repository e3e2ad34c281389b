/*
 * Aborts a running pull-to-refresh on the newest tab when the finger drags. It completes the
 * refresh, cancels loadTask and drops requests tagged for the current tab and theme.
 */
package com.albetra.forum;

import android.view.MotionEvent;
import android.view.View;

class NewestTouchListener implements View.OnTouchListener {
	
	final ForumPostListActivity activity;
	
	NewestTouchListener(ForumPostListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Cancelling happens only on ACTION_MOVE while newestRefresh.isRefreshing() holds.
		if (event.getAction() == android.view.MotionEvent.ACTION_MOVE && activity.newestRefresh.isRefreshing()) {
			if(activity.newestRefresh.isRefreshing()) {
				activity.newestRefresh.onRefreshComplete();
				if(activity.loadTask != null) activity.loadTask.cancel(true);
			}
			// The tag is the prefix, the tab index, "_" and the theme id; it must match the tag of
			// the queued requests.
			activity.requestQueue.cancelAll("ForumPostListActivity" + activity.currentTab + "_" + activity.theme.getThemeId());
		}
		// False keeps normal touch handling for the view.
		return false;
	}

}
