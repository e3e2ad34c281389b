package com.android.Mobi.fmutils;

/**
 * What a request tells its caller, always on the main thread: onStart when a dispatcher takes it;
 * then onResponse() or onError() as the answer or failure arrives; the parsed answer (the whole
 * reply, resCode included) through onSuccess, which hands it on to onResponse(T); a failure
 * through onFailure, which hands it on to onError(FMutilsError) and that to onErrorResponse; last
 * onComplete and onFinish. A cache-first answer comes through onSuccess ahead of the network one.
 * A request cancelled before its answer is delivered gets onCancel in place of the rest.
 */
public abstract class JsonRequestCallback<T> {

	public void onStart() {
	}

	public void onSuccess(T response) {
		onResponse(response);
	}

	public void onResponse(T response) {
	}

	public void onResponse() {
	}

	public void onFailure(FMutilsError error) {
		onError(error);
	}

	public void onError(FMutilsError error) {
		onErrorResponse(error);
	}

	public void onErrorResponse(FMutilsError error) {
		FMLog.debug("request failed: %s", error.toMessage());
	}

	public void onError() {
	}

	public void onProgress(long total, long current) {
	}

	public void onRetry() {
	}

	public void onCancel() {
	}

	public void onComplete() {
	}

	public void onFinish() {
	}
}
