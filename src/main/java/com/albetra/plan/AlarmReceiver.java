/*
 * Turns an alarm broadcast into a status-bar notification naming the plan; tapping it opens
 * FeimaorActivity through a launcher-style intent carrying the same index.
 */
package com.albetra.plan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.albetra.R;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		//接收Intent传递的数据
		int index = intent.getIntExtra("index", 0);
		String planName = intent.getStringExtra("planName");
		
		//处理接收到的消息
		Intent main = new Intent(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		// The activity is named by its class string inside this app's package; NEW_TASK is needed
		// because a receiver's context is not an activity.
		main.setComponent(new ComponentName(context.getPackageName(), "com.albetra.feimaor.FeimaorActivity"));
		main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		main.putExtra("index", index);
		
		// 通知栏
		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The index serves as both request code and notification id, so different indexes give
		// separate notifications, while a repeated index replaces its earlier notification.
		final PendingIntent pendingIntent = PendingIntent.getActivity(context, index, main, 0);
		@SuppressWarnings("deprecation")
		final Notification notification = new Notification.Builder(context)
			.setSmallIcon(R.mipmap.icon_app1)
			.setContentTitle(context.getString(R.string.AlarmReceiver_feimaor))
			.setContentText(context.getString(R.string.AlarmReceiver_plan) + planName + context.getString(R.string.AlarmReceiver_planlast))
			.setContentIntent(pendingIntent)
			.setTicker(context.getString(R.string.AlarmReceiver_tip))
			.setDefaults(Notification.DEFAULT_SOUND)
			.setAutoCancel(true)
			.build();
		manager.notify(index, notification);
	}
}
