/*
 * Routes a dialog choice to FMCreateResultActivity: item 0 shares by email, item 1 by SMS, and any
 * other index does nothing.
 */
package com.albetra.code;

import android.content.DialogInterface;

class ResultDialogClickListener implements DialogInterface.OnClickListener {

	final FMCreateResultActivity activity;

	ResultDialogClickListener(final FMCreateResultActivity fmCreateResultActivity) {
		activity = fmCreateResultActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			activity.shareEmail();
		} else if (which == 1) {
			activity.shareSms();
		}
	}

}
