/*
 * An exception for request failures that carries an optional NetworkResponse plus a details map
 * returned by toMessage. Each constructor stores one entry under its own key, writing the string
 * "null" in place of a null value.
 */
package com.android.Mobi.fmutils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class FMutilsError extends Exception {
	
	public final NetworkResponse networkResponse;
	
	private Map<String, Object> details = new HashMap<String, Object>();
	public FMutilsError() {
		this.networkResponse = null;
		details.put("empty", "Unkonw Exception");
	}
	
	public FMutilsError(NetworkResponse networkResponse) {
		this.networkResponse = networkResponse;
		details.put("response", networkResponse == null ? "null" : networkResponse);	
	}
	
	public FMutilsError(Throwable cause) {
	    super(cause);
		this.networkResponse = null;
		details.put("cause", cause == null ? "null" : cause);
	}
	
	public FMutilsError(String detailMessage) {
	    super(detailMessage);
		this.networkResponse = null;
		details.put("excetion",
				TextUtils.isEmpty(detailMessage) ? "null" : detailMessage);
	}
	
	public FMutilsError(String detailMessage, Throwable throwable) {
	    super(detailMessage, throwable);
	    this.networkResponse = null;
	    // A non-empty message itself becomes the key, for example "timeout" mapped to the
	    // throwable; an empty or null message uses "exceptionMessage".
	    details.put(TextUtils.isEmpty(detailMessage) ? "exceptionMessage":detailMessage,  
					throwable == null ? "null" : throwable);
	}
	
	/**
	 * Returns the live map rather than a copy.
	 */
	public Map<String, Object> toMessage(){
		return details;
	}
}
