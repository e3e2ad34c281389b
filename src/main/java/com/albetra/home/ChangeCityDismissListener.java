/*
 * When the dialog it is attached to is dismissed, cancels every request queued under the tag
 * "changeCityWithAddr" in the change-city activity's request queue.
 */
package com.albetra.home;

import android.content.DialogInterface;

/**
 * 切换城市功能的对话框消失监听器
 *
 */
class ChangeCityDismissListener implements DialogInterface.OnDismissListener {
	
	/**切换城市功能的activity*/
	final ChangeCityActivity activity;
	
	/**
	 * 构造函数
	 * @param activity 切换城市功能的activity
	 */
	ChangeCityDismissListener(ChangeCityActivity activity) {
		this.activity = activity;
	}
	
	/**对话框消失监听动作*/
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.requestQueue.cancelAll("changeCityWithAddr");
	}
}
