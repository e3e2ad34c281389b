/*
 * Holds an HTTP status, the body bytes and a charset name, whether read from the network or from
 * the disk cache.
 */
package com.android.Mobi.fmutils;

public class NetworkResponse {

	public final int statusCode;

	public final byte[] data;

	public final String charset;

	public NetworkResponse(int statusCode, byte[] data, String charset) {
		this.statusCode = statusCode;
		this.data = data;
		this.charset = charset;
	}

	/**
	 * Status defaults to 200, as for answers read back from the disk cache.
	 */
	public NetworkResponse(byte[] data, String charset) {
		this(200, data, charset);
	}
}
