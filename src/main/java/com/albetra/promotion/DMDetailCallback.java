/*
 * Callback for the DM detail request, which carries no result. It reports success as message 2 and
 * failure as message 1 to the activity's handler.
 */
package com.albetra.promotion;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

class DMDetailCallback extends JsonRequestCallback<Void> {
	
	final DMDetailActivity activity;
	
	DMDetailCallback(DMDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Void result) {
		activity.handler.sendEmptyMessage(2);
	}

	@Override
	public void onError(FMutilsError error) {
		super.onError(error);
		activity.handler.sendEmptyMessage(1);
	}
	
}
