/*
 * Network callback for PromotionActivity. It shows the dialog when a request starts. It posts the
 * JSON text as message 2 on success, or message 1 on error, to the activity's handler.
 */
package com.albetra.promotion;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

class PromotionLoadCallback extends JsonRequestCallback<JSONObject> {

	final PromotionActivity activity;
	
	PromotionLoadCallback(PromotionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!activity.dialog.isShowing())
			activity.dialog.show();
	}

	@Override
	public void onSuccess(JSONObject result) {
		activity.handler.obtainMessage(2, result.toString()).sendToTarget();
	}

	@Override
	public void onError(FMutilsError error) {
		super.onError(error);
		activity.handler.sendEmptyMessage(1);
	}
	
}
