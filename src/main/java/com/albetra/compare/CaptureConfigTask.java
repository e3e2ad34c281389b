/*
 * Timer task that reloads the saved "config" integer into the shared static configState. It then
 * sends message code 1697 to the static handler, so the follow-up work runs on that handler's
 * thread rather than the Timer's own thread.
 */
package com.albetra.compare;

import android.os.Message;

import java.util.TimerTask;

class CaptureConfigTask extends TimerTask {
	final FMCaptureActivity activity;

	CaptureConfigTask(FMCaptureActivity activity) { this.activity = activity; }

	@Override
	public void run() {
		FMCaptureActivity.configState = activity.sp.getInt("config", 0);
		Message mes = new Message();
		mes.what = 1697;
		FMCaptureActivity.handler.sendMessage(mes);
	}
}
