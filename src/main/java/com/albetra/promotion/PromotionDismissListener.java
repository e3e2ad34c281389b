/*
 * Cancels every queued request tagged "PromotionActivity" when the attached dialog is dismissed.
 * The handler writes its cache file under the same name.
 */
package com.albetra.promotion;

import android.content.DialogInterface;

class PromotionDismissListener implements DialogInterface.OnDismissListener {
	
	final PromotionActivity activity;
	
	PromotionDismissListener(PromotionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface di) {
		activity.requestQueue.cancelAll("PromotionActivity");
	}

}
