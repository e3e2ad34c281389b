/*
 * Bridges the JSON request callback to the compare activity: it shows the loading dialog at start,
 * then posts the outcome to the activity's handler as message 2 with the response text or as
 * message 1 on error.
 */
package com.albetra.promotion;

import android.os.Message;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

class PromotionRequestCallback extends JsonRequestCallback<JSONObject> {
	final AusleseFromCompareActivity activity;

	PromotionRequestCallback(AusleseFromCompareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The dialog is shown only when it is not already visible, so overlapping starts do not
		// reopen it.
		if (!activity.loadingDialog.isShowing()) {
			activity.loadingDialog.show();
		}
	}

	@Override
	public void onSuccess(JSONObject results) {
		// The result is passed as a string, which PromotionMessageHandler casts from msg.obj and
		// parses on the handler's thread.
		Message msg = activity.handler.obtainMessage(2, results.toString());
		msg.sendToTarget();
	}

	@Override
	public void onError(FMutilsError error) {
		super.onError(error);
		activity.handler.sendEmptyMessage(1);
	}
}
