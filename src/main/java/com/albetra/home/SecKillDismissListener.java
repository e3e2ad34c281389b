/*
 * When its dialog is dismissed, requests tagged "SecKillActivity" on the activity's second request
 * queue are cancelled.
 */
package com.albetra.home;

import android.content.DialogInterface;

class SecKillDismissListener implements DialogInterface.OnDismissListener {
	final SecKillActivity activity;
	SecKillDismissListener(SecKillActivity activity){
		this.activity = activity;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.requestQueue2.cancelAll("SecKillActivity");
	}
}
