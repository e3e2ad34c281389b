package com.android.Mobi.fmutils.request;

import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

/**
 * A JSON POST to a built URL.
 */
public class PostRequest extends JsonPostRequest {

	public PostRequest(String url, String body, JsonRequestCallback<JSONObject> callback) {
		super(url, body, callback);
	}
}
