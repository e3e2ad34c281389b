/*
 * Handles the reply to collecting an e-shop item. It keeps the item id from the request so that,
 * on resCode 0, CollectHelper.notifyEshopCollected can hand it to the open screens. A failure
 * shows the errmsg field, and a network error shows a generic toast.
 */
package com.albetra.util;

import android.app.Activity;
import android.widget.Toast;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.albetra.R;
import com.albetra.view.TextToast;

import org.json.JSONException;
import org.json.JSONObject;

final class CollectEshopCallback extends JsonRequestCallback<JSONObject> {
	final Activity activity;
	final String eshopGoodsId;

	CollectEshopCallback(Activity activity, String eshopGoodsId) {
		this.activity = activity;
		this.eshopGoodsId = eshopGoodsId;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			// A missing or non-numeric resCode only logs the exception, and neither toast is
			// shown.
			int resCode = response.getInt("resCode");
			if (resCode == 0) {
				TextToast.makeTextToast(activity, activity.getString(R.string.collect_ok), Toast.LENGTH_SHORT).show();
				CollectHelper.notifyEshopCollected(activity, eshopGoodsId);
			} else {
				String errmsg = response.optString("errmsg");
				TextToast.makeTextToast(activity, activity.getString(R.string.collect_fail) + "," + errmsg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(FMutilsError error) {
		super.onError(error);
		TextToast.makeTextToast(activity, activity.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
	}
}
