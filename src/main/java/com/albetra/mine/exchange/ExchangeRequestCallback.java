/*
 * Bridges an exchange network request to the activity's handler. When the request starts, it shows
 * the shared loading dialog if that dialog is hidden. A JSON reply is posted as message 201
 * carrying the response object, and an error as empty message 200, so ExchangeResultHandler does
 * all the UI work on the handler's thread.
 */
package com.albetra.mine.exchange;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

/**
 * 兑换请求的返回-request回调
 */
class ExchangeRequestCallback extends JsonRequestCallback<JSONObject> {

	final ExchangeActivity activity;

	ExchangeRequestCallback(ExchangeActivity act) {
		this.activity = act;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Checked first so that a dialog already on screen is not shown a second time.
		if (!activity.loadingDialog.isShowing()) {
			activity.loadingDialog.show();
		}
	}

	@Override
	public void onResponse(JSONObject response) {
		activity.handler.obtainMessage(201, response)
				.sendToTarget();
	}

	@Override
	public void onError(FMutilsError error) {
		super.onError(error);
		activity.handler.sendEmptyMessage(200);
	}

}
