/*
 * Builds POSTs whose string body is encoded in the params encoding and whose reply is parsed into
 * a JSONObject; ByteArrayRequest uses the same parseJson. The target is either a given URL or one
 * that RequestFactory builds from a fid and device info. A plain string listener is adapted
 * through ListenerCallback. All four cache setters forward to setTimeout, and setShowLoading lifts
 * the priority to HIGH.
 */
package com.android.Mobi.fmutils.request;

import android.content.Context;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.android.Mobi.fmutils.NetworkResponse;
import com.android.Mobi.fmutils.Request;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.Response;
import com.android.Mobi.fmutils.device.DeviceInfo;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

/**
 * POSTs a JSON text (none for a null body) and answers with the reply parsed as a JSONObject.
 */
public class JsonPostRequest extends Request<JSONObject> {

	private final String body;

	private boolean showLoading = false;

	public JsonPostRequest(String url, String body, JsonRequestCallback<JSONObject> callback) {
		super(1, url, callback);
		this.body = body;
	}

	/**
	 * The listener gets the reply's text, or null when the request fails.
	 */
	public JsonPostRequest(String url, String body, Response.Listener<String> listener) {
		this(url, body, new ListenerCallback(listener));
	}

	public JsonPostRequest(Context context, String fid, String body, DeviceInfo deviceInfo,
			JsonRequestCallback<JSONObject> callback) {
		this(RequestFactory.buildUrl(context, fid, deviceInfo), body, callback);
	}

	@Override
	public byte[] getBody() {
		try {
			// A null body sends zero bytes. An unsupported encoding is rethrown unchecked, because
			// this override declares no checked exceptions.
			return body == null ? new byte[0] : body.getBytes(getParamsEncoding());
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=" + getParamsEncoding();
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		return parseJson(response);
	}

	static Response<JSONObject> parseJson(NetworkResponse response) {
		try {
			// The reply is decoded with the charset the response carries. Any failure, including a
			// reply that is not a JSON object, becomes an error response rather than an exception.
			return Response.success(new JSONObject(new String(response.data, response.charset)));
		} catch (Exception e) {
			return Response.error(new FMutilsError("Unparseable reply", e));
		}
	}

	public void setCacheTime(TimeUnit unit, int time) {
		setTimeout(unit, time);
	}

	public void setCacheExpiry(TimeUnit unit, int time) {
		setTimeout(unit, time);
	}

	public void setCacheDuration(TimeUnit unit, int time) {
		setTimeout(unit, time);
	}

	public void setCacheTimeout(TimeUnit unit, int time) {
		setTimeout(unit, time);
	}

	/**
	 * A request the user waits on (the screen shows loading) goes ahead of the others.
	 */
	public void setShowLoading(boolean showLoading) {
		this.showLoading = showLoading;
	}

	@Override
	public Priority getPriority() {
		return showLoading ? Priority.HIGH : super.getPriority();
	}

	static class ListenerCallback extends JsonRequestCallback<JSONObject> {
		final Response.Listener<String> listener;

		ListenerCallback(Response.Listener<String> listener) {
			this.listener = listener;
		}

		@Override
		public void onSuccess(JSONObject response) {
			listener.onResponse(response.toString());
		}

		@Override
		public void onFailure(FMutilsError error) {
			// The base failure handling runs first, then the listener gets null, so it learns of
			// the failure through the same method as a success.
			super.onFailure(error);
			listener.onResponse(null);
		}
	}
}
