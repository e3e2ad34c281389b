/*
 * Ties the check-in request's lifecycle to the sign-in screen. The loading dialog is shown at
 * start unless already visible, and dismissed at finish. A reply's JSON text goes to the handler
 * as message 2, and an error posts message 1.
 */
package com.albetra.welfare;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

class SignRequestCallback extends JsonRequestCallback<JSONObject> {
	final SignActivity activity;
	
	SignRequestCallback(SignActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onResponse(JSONObject response) {		
		activity.handler.obtainMessage(2, response.toString()).sendToTarget();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!activity.loadingDialog.isShowing()) {
			activity.loadingDialog.show();
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		activity.loadingDialog.dismiss();
	}

	@Override
	public void onError(FMutilsError e) {
		super.onError(e);
		activity.handler.sendEmptyMessage(1);
	}
	
}
