/*
 * Timer task that stops the activity's timer and then sends message code 1694 to the shared static
 * handler.
 */
package com.albetra.compare;

import android.os.Message;

import java.util.TimerTask;

class CaptureResetTask extends TimerTask {
	final FMCaptureActivity activity;

	CaptureResetTask(FMCaptureActivity activity) { this.activity = activity; }

	@Override
	public void run() {
		// Cancelling from inside a running task lets this run finish but drops later runs. Nulling
		// the field marks that no timer is active.
		if (activity.timer != null) {
			activity.timer.cancel();
			activity.timer.purge();
			activity.timer = null;
		}

		Message mes = new Message();
		mes.what = 1694;
		FMCaptureActivity.handler.sendMessage(mes);
	}
}
