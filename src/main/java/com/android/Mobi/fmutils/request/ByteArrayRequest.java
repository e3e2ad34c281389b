/*
 * Sends a byte array as the request body and parses the reply with JsonPostRequest's shared
 * parser, so a reply that is not a JSON object arrives as an error response.
 */
package com.android.Mobi.fmutils.request;

import com.android.Mobi.fmutils.JsonRequestCallback;
import com.android.Mobi.fmutils.NetworkResponse;
import com.android.Mobi.fmutils.Request;
import com.android.Mobi.fmutils.Response;

import org.json.JSONObject;

/**
 * POSTs raw bytes (e.g. a crash log); the reply is JSON.
 */
public class ByteArrayRequest extends Request<JSONObject> {

	private final byte[] body;

	/**
	 * Defaults to false, which leaves the content type to the superclass.
	 */
	private boolean rawBody = false;

	public ByteArrayRequest(int method, String url, byte[] body, JsonRequestCallback<JSONObject> callback) {
		super(method, url, callback);
		this.body = body;
	}

	/**
	 * true sends the bytes as application/octet-stream.
	 */
	public void setRequestFlag(boolean rawBody) {
		this.rawBody = rawBody;
	}

	@Override
	public byte[] getBody() {
		return body;
	}

	@Override
	public String getBodyContentType() {
		return rawBody ? "application/octet-stream" : super.getBodyContentType();
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		return JsonPostRequest.parseJson(response);
	}
}
