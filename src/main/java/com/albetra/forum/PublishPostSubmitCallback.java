/*
 * Connects the post submit request to PublishPostHandler. It shows the loading dialog at start and
 * forwards success as message 201 with the JSON text and failure as message 200.
 */
package com.albetra.forum;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

class PublishPostSubmitCallback extends JsonRequestCallback<JSONObject> {
	
	final PublishPostActivity activity;
	
	PublishPostSubmitCallback(PublishPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		if(!activity.loadingDialog.isShowing())
			activity.loadingDialog.show();
	}

	@Override
	public void onSuccess(JSONObject t) {
		// The JSON goes as a string because case 201 parses it with fastjson.
		activity.handler.obtainMessage(201, t.toString()).sendToTarget();
	}

	@Override
	public void onError(FMutilsError e) {
		super.onError(e);
		// Remaining "postSubmit" requests are dropped before the failure is reported.
		activity.requestQueue.cancelAll("postSubmit");
		activity.handler.sendEmptyMessage(200);
	}
}
