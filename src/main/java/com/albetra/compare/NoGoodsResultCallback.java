/*
 * Callback that passes the recommendation reply, as a JSON string, to the activity's
 * parseRecommend. Errors keep the base class handling.
 */
package com.albetra.compare;

import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

class NoGoodsResultCallback extends JsonRequestCallback<JSONObject> {
	final FMNoGoodsPriceActivity activity;
	
	NoGoodsResultCallback(FMNoGoodsPriceActivity activity){
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject jsonResult) {
		activity.parseRecommend(jsonResult.toString());
	}
}
