/*
 * Handles the reply to the exchange-list request. On success it flags the exchange data as loaded
 * in the application and posts the JSON text to the welfare UI handler as message 3. On error it
 * cancels requests tagged "exchangebc" and posts message 1.
 */
package com.albetra.welfare;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.albetra.FmTmApplication;

import org.json.JSONObject;

class ExchangeBcCallback extends JsonRequestCallback<JSONObject> {
	final WelfareActivity activity;
	
	ExchangeBcCallback(WelfareActivity activity){
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		FmTmApplication.getInstance().setExchangeBcLoaded(true);
		activity.uiHandler.obtainMessage(3, response.toString()).sendToTarget();
	}
	
	@Override
	public void onError(FMutilsError e) {
		super.onError(e);
		activity.requestQueue.cancelAll("exchangebc");
		activity.uiHandler.sendEmptyMessage(1);
	}
	
}
