/*
 * Bridges the point-list network request to the fragment's UI. It shows the loading dialog when
 * the request starts and turns each success or error into a handler message that
 * ExchangePointHandler processes. The JSON is passed on as a string in message 2, and an error
 * becomes the empty message 1.
 */
package com.albetra.mine.exchange;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

class ExchangePointRequestCallback extends JsonRequestCallback<JSONObject> {
	final ExchangePointFragment fragment;
	ExchangePointRequestCallback(ExchangePointFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The check keeps a repeated start from calling show on a dialog that is already visible.
		if (!fragment.loadingDialog.isShowing()) {
			fragment.loadingDialog.show();
		}
	}

	@Override
	public void onSuccess(JSONObject jsonObject) {
		fragment.handler.obtainMessage(2, jsonObject.toString()).sendToTarget();
	}

	@Override
	public void onError(FMutilsError error) {
		super.onError(error);
		fragment.handler.sendEmptyMessage(1);
	}

}
