/*
 * When the dialog it is registered on is dismissed, cancels the activity's network requests tagged
 * "checkin".
 */
package com.albetra.welfare;

import android.content.DialogInterface;

class SignDismissListener implements DialogInterface.OnDismissListener {
	final SignActivity activity;
	
	SignDismissListener(SignActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.netClient.cancelAll("checkin");
	}

}
