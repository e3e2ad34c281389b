/*
 * On a move gesture, a running grid refresh is aborted by sending code 4 and cancelling loadTask,
 * and requests tagged "SecKillActivity" are cancelled. Returning false lets the grid still handle
 * the event.
 */
package com.albetra.home;

import android.view.MotionEvent;
import android.view.View;

class SecKillTouchListener implements View.OnTouchListener {
	final SecKillActivity activity;
	SecKillTouchListener(SecKillActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// 处理触摸事件
		case android.view.MotionEvent.ACTION_MOVE:
			// 如果正在刷新，停止刷新
			if (activity.refreshGrid.isRefreshing()) {
				activity.loadHandler.sendEmptyMessage(4);
				if (activity.loadTask != null) {
					activity.loadTask.cancel(true);
				}
			}
			activity.requestQueue2.cancelAll("SecKillActivity");
			break;
		default:
			break;
		}
		return false;
	}
}
