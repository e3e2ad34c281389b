/*
 * Turns a recommend-list response into messages for HomeActivity.handler. Success posts message 5
 * with the JSON text as obj, which HomeMessageHandler casts to String and parses; an error posts
 * message 4 after the base handling.
 */
package com.albetra.home;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

class HomeRecommendListCallback extends JsonRequestCallback<JSONObject> {
	final HomeActivity activity;

	HomeRecommendListCallback(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject s) {
		HomeActivity.handler.obtainMessage(5, s.toString()).sendToTarget();
	}

	@Override
	public void onError(FMutilsError err) {
		super.onError(err);
		HomeActivity.handler.sendEmptyMessage(4);
	}
}
