/*
 * On a move gesture, a running list refresh is ended by sending code 4 and cancelling loadTask,
 * then requests tagged "TopicGoodsActivity" are cancelled. Returning false lets the list still
 * scroll.
 */
package com.albetra.home;

import android.view.MotionEvent;
import android.view.View;

class TopicGoodsTouchListener implements View.OnTouchListener {
	final TopicGoodsActivity activity; 
	TopicGoodsTouchListener(TopicGoodsActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		case android.view.MotionEvent.ACTION_MOVE:
			// 如果正在刷新，停止刷新
			if (activity.refreshList.isRefreshing()) {
				activity.loadHandler.sendEmptyMessage(4);
				if (activity.loadTask != null) {
					activity.loadTask.cancel(true);
				}
			}
			activity.requestQueue2.cancelAll("TopicGoodsActivity");
			break;
		default:
			break;
		}
		return false;
	}
}
