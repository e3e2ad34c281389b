/*
 * When its dialog is dismissed, cancels the activity's pending requests tagged promotionProducts,
 * so closing the dialog also drops the load in flight.
 */
package com.albetra.promotion;

import android.content.DialogInterface;

class PromotionDismissListener2 implements DialogInterface.OnDismissListener {

	final AusleseFromCompareActivity activity;

	PromotionDismissListener2(AusleseFromCompareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.requestQueue.cancelAll("promotionProducts");
	}
}
