/*
 * When the attached dialog is dismissed, cancels every queued request tagged with the activity's
 * cacheKey.
 */
package com.albetra.promotion;

import android.content.DialogInterface;

class DMDismissListener implements DialogInterface.OnDismissListener {
	
	final DMActivity activity;
	
	DMDismissListener(DMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.requestQueue.cancelAll(activity.cacheKey);
	}

}
