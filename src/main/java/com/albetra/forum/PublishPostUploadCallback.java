/*
 * Connects the picture upload request to PublishPostHandler. It sends 202 with the response object
 * on success and 203 on failure; the loading dialog is already showing from the submit step.
 */
package com.albetra.forum;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

class PublishPostUploadCallback extends JsonRequestCallback<JSONObject> {
	
	final PublishPostActivity activity;
	
	PublishPostUploadCallback(PublishPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject t) {
		activity.handler.obtainMessage(202, t).sendToTarget();
	}

	@Override
	public void onError(FMutilsError e) {
		super.onError(e);
		// Other "postPicUpload" requests are cancelled before message 203 is sent.
		activity.requestQueue.cancelAll("postPicUpload");
		activity.handler.sendEmptyMessage(203);
	}
	
}
