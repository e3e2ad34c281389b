/*
 * Network callback for the DM list. It shows the loading dialog when a request starts. It posts
 * the JSON text as message 2 on success, or message 1 on error, to the activity's handler.
 */
package com.albetra.promotion;

import android.os.Message;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

class DMLoadCallback extends JsonRequestCallback<JSONObject> {

	final DMActivity activity;
	
	DMLoadCallback(DMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!activity.loadingDialog.isShowing())
			activity.loadingDialog.show();
	}

	@Override
	public void onSuccess(JSONObject json) {
		// handler is reached as a static member of DMActivity, not through the activity instance
		// held here.
		Message msg = DMActivity.handler.obtainMessage(2, json.toString());
		msg.sendToTarget();
	}

	@Override
	public void onError(FMutilsError error) {
		super.onError(error);
		DMActivity.handler.sendEmptyMessage(1);
	}

}
