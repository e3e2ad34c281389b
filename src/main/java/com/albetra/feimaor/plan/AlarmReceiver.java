/*
 * Turns an alarm broadcast into a status-bar notification for a shopping plan that opens
 * FeimaorActivity with the plan index as an extra. The plan index is used both as the
 * PendingIntent request code and as the notification id. Each plan therefore has its own
 * notification, and a later alarm for the same index replaces the earlier one.
 */
package com.albetra.feimaor.plan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.albetra.feimaor.R;

public class AlarmReceiver extends BroadcastReceiver {

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
			// If the extra is missing the index defaults to 0, which shares its notification id
			// with plan 0.
			int planIndex = intent.getIntExtra("index", 0);
			String name = intent.getStringExtra("planName");
			
			Intent notifyIntent = new Intent(Intent.ACTION_MAIN);
			notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			notifyIntent.setComponent(new ComponentName(context.getPackageName(), "com.albetra.feimaor.FeimaorActivity"));
			// A receiver has no activity task of its own, so NEW_TASK is needed to launch the
			// activity from the notification.
			notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			notifyIntent.putExtra("index", planIndex);
			NotificationManager barmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification bar = new Notification(R.drawable.ic_launcher, context.getString(R.string.shopping_plan_alarm_bar_first), System.currentTimeMillis());
			PendingIntent contentIntent = PendingIntent.getActivity(context, planIndex, notifyIntent, 0);
			// The message text is the plan name placed between two string resources; a missing
			// name is shown as the text null.
			bar.setLatestEventInfo(context, context.getString(R.string.app_name),
					context.getString(R.string.shopping_plan_alarm_bar_second) + name
							+ context.getString(R.string.shopping_plan_alarm_bar_third), contentIntent);
			bar.defaults = Notification.DEFAULT_SOUND;
			// With auto-cancel the notification is removed when tapped, and its only default is
			// sound.
			bar.flags |= Notification.FLAG_AUTO_CANCEL;
			barmanager.notify(planIndex, bar);
	}

}
