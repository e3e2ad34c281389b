package com.android.Mobi.fmutils;

/**
 * A parsed answer or the error that stands in its place.
 */
public class Response<T> {

	public interface Listener<T> {
		void onResponse(T response);
	}

	public final T result;

	public final FMutilsError error;

	/** A cached answer delivered ahead of the network one. */
	public boolean intermediate;

	private Response(T result, FMutilsError error) {
		this.result = result;
		this.error = error;
	}

	public static <T> Response<T> success(T result) {
		return new Response<T>(result, null);
	}

	public static <T> Response<T> error(FMutilsError error) {
		return new Response<T>(null, error);
	}

	public boolean isSuccess() {
		return error == null;
	}
}
