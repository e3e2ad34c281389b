/*
 * Task dialog listener that, on confirm, opens WebViewActivity on the stored URL. It marks the
 * source as WelfareActivity and passes the task's share icon and share content as extras. The URL
 * and the task are fixed when the listener is created.
 */
package com.albetra.welfare;

import android.content.Intent;

import com.albetra.WebViewActivity;
import com.albetra.entity.WelfareTaskEntity;
import com.albetra.view.TaskDialog;

class WelfareShareCallback implements TaskDialog.TaskListener {
	final WelfareActivity activity;
	
	final WelfareTaskEntity task;
	
	final String url;
	
	WelfareShareCallback(WelfareActivity activity, String url, WelfareTaskEntity task){
		this.activity = activity;
		this.url = url;
		this.task = task;
	}

	@Override
	public void onConfirm() {
		Intent it = new Intent(activity, WebViewActivity.class);
		it.putExtra("url", url);
		it.putExtra("from", "WelfareActivity");
		it.putExtra("shareIcon", task.getShareIcon());
		it.putExtra("shareContent", task.getShareContent());
		activity.startActivity(it);
	}

}
