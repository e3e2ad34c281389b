/*
 * Handles the reply to collecting a taobao item. It keeps the taobao id so that, on resCode 0,
 * CollectHelper.notifyTaobaoCollected can pass it on after the success toast. A failure shows the
 * errmsg field, and a network error shows a generic toast.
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

final class CollectTaobaoCallback extends JsonRequestCallback<JSONObject> {
	final Activity activity;
	final String taobaoGoodsId;

	CollectTaobaoCallback(Activity activity, String taobaoGoodsId) {
		this.activity = activity;
		this.taobaoGoodsId = taobaoGoodsId;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			// A missing or non-numeric resCode only logs in the catch, so the user sees no toast
			// for that reply.
			int resCode = response.getInt("resCode");
			if (resCode == 0) {
				TextToast.makeTextToast(activity, activity.getString(R.string.collect_ok), Toast.LENGTH_SHORT).show();
				CollectHelper.notifyTaobaoCollected(activity, taobaoGoodsId);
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
