/*
 * Handles the reply to a plain collect request. resCode 0 shows the success toast and asks
 * CollectHelper to refresh the compare screen; otherwise the failure text is shown joined to the
 * reply's errmsg field. A network error shows a generic toast after the base class has handled it.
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

final class CollectCallback extends JsonRequestCallback<JSONObject> {
	final Activity activity;

	CollectCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			// A missing or non-numeric resCode throws into the catch, which only logs, so neither
			// toast is shown.
			int resCode = response.getInt("resCode");
			if (resCode == 0) {
				TextToast.makeTextToast(activity, activity.getString(R.string.collect_ok), Toast.LENGTH_SHORT).show();
				CollectHelper.notifyCompareRefresh(activity);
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
