/*
 * Receives JPush broadcasts. Opening a notification brings FmTmActivityGroup to the front; any
 * other broadcast asks an existing activity group to refresh, but only while the login state is 1.
 */
package com.albetra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

public class MyReceiver extends BroadcastReceiver {
	private Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		intent.getExtras();
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {//打开通知
			Intent i = new Intent(context,FmTmActivityGroup.class);
			// NEW_TASK is required to start an activity from a receiver's context, and CLEAR_TOP
			// removes any activities above an existing instance.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		}  else {
			FmTmActivityGroup activityGroup = FmTmApplication.getInstance().getActivityGroup();
			if (null != activityGroup && FmTmApplication.getInstance().getLoginState() == 1) {
				activityGroup.postRefresh(true);
			}
		}
	}

}
