package com.android.Mobi.fmutils.request;

import android.content.Context;

import com.android.Mobi.fmutils.JsonRequestCallback;
import com.android.Mobi.fmutils.device.DeviceInfo;

import org.json.JSONObject;

/**
 * A JSON POST to a fid of the service.
 */
public class ApiRequest extends JsonPostRequest {

	public ApiRequest(Context context, String fid, String body, DeviceInfo deviceInfo,
			JsonRequestCallback<JSONObject> callback) {
		super(context, fid, body, deviceInfo, callback);
	}
}
