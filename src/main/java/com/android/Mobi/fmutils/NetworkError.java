package com.android.Mobi.fmutils;

/**
 * The request did not get an answer: timeout, broken connection or unreadable stream.
 */
public class NetworkError extends FMutilsError {
	public NetworkError() {
		super();
	}

	public NetworkError(Throwable cause) {
		super(cause);
	}
}
