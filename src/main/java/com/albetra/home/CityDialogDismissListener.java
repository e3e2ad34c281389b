/*
 * Cancels the "cityrequest" tag in the activity's shared requestQueue whenever the watched dialog
 * closes. ProvinceListCallback.onError cancels the same tag on a failed request.
 */
package com.albetra.home;

import android.content.DialogInterface;

class CityDialogDismissListener implements DialogInterface.OnDismissListener {
	final ChangeCityActivity activity;

	CityDialogDismissListener(ChangeCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Closing the dialog cancels the pending "cityrequest" requests.
		activity.requestQueue.cancelAll("cityrequest");
	}
}
