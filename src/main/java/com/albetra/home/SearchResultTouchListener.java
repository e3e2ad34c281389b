/*
 * On a move gesture, a running list refresh is stopped by sending code 4 and cancelling loadTask,
 * and requests tagged "SearchResultActivity" are cancelled. Returning false leaves the event to
 * the view.
 */
package com.albetra.home;

import android.view.MotionEvent;
import android.view.View;

class SearchResultTouchListener implements View.OnTouchListener {
	final SearchResultActivity activity;
	SearchResultTouchListener(SearchResultActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case android.view.MotionEvent.ACTION_MOVE:
			// 如果正在刷新，停止刷新
			if (activity.listView.isRefreshing()) {
				SearchResultActivity.handler.sendEmptyMessage(4);
				if (activity.loadTask != null) {
					activity.loadTask.cancel(true);
				}
			}
			activity.requestQueue.cancelAll("SearchResultActivity");
			break;
		default:
			break;
		}
		return false;
	}
}
