/*
 * When the attached dialog is dismissed, cancels every queued request tagged "promotionProducts"
 * and hides the fragment's footer.
 */
package com.albetra.promotion;

import android.content.DialogInterface;

class AusleseDismissListener implements DialogInterface.OnDismissListener {
	
	final AusleseFragment fragment;
	
	AusleseDismissListener(AusleseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		fragment.requestQueue
				.cancelAll("promotionProducts");
		fragment.hideFooter();
	}

}
