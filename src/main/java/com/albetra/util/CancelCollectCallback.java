/*
 * Handles the server reply to a cancel-collect request, with type choosing the follow-up on
 * resCode 0: type 0 shows a toast and refreshes the compare screen, type 1 reads eshopGoodsId out
 * of the stored request JSON, and type 2 passes that JSON on unchanged. A non-zero resCode shows
 * the failure text joined to the reply's errMsg field.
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

final class CancelCollectCallback extends JsonRequestCallback<JSONObject> {
	/**
	 * The same value that was passed to CollectHelper.cancelCollect; any value other than 0, 1 or
	 * 2 does nothing on success.
	 */
	final int type;
	final Activity activity;
	final String requestJson;

	CancelCollectCallback(int type, Activity activity, String requestJson) {
		this.type = type;
		this.activity = activity;
		this.requestJson = requestJson;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			// A missing or non-numeric resCode, or a type 1 requestJson that is not a JSON object,
			// throws into the catch, which only logs, so no toast appears.
			int resCode = response.getInt("resCode");
			if (resCode == 0) {
				if (type == 0) {
					TextToast.makeTextToast(activity, activity.getString(R.string.cancle_collect_ok), Toast.LENGTH_SHORT).show();
					CollectHelper.notifyCancelRefresh(activity);
				} else if (type == 1) {
					JSONObject objRequest = new JSONObject(requestJson);
					String eshopGoodsId = objRequest.optString("eshopGoodsId");
					CollectHelper.notifyEshopCancelled(activity, eshopGoodsId);
				} else if (type == 2) {
					CollectHelper.notifyTaobaoCancelled(activity, requestJson);
				}
			} else {
				String errMsg = response.optString("errMsg");
				TextToast.makeTextToast(activity, activity.getString(R.string.cancle_collect_fail) + "," + errMsg, Toast.LENGTH_SHORT)
						.show();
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
