/*
 * A callback interface for watching each request's lifecycle: being added, progress, response or
 * error, retry, cancel, start, finish and completion. onResponseDelivered also receives a Runnable
 * along with the response.
 */
package com.android.Mobi.fmutils;

public interface RequestListener {
	
	void onRequestAdded(Request<?> toAdd);

	void onProgress(Request<?> request, long bytesRead, long totalSize);
	
	void onError(Request<?> request, FMutilsError error);
	
	void onResponse(Request<?> request, Response<?> response);

	void onResponseDelivered(Request<?> request, Response<?> response, Runnable runnable);
	
	void onFinish(Request<?> request);
	
	void onRetry(Request<?> request);
	
	void onCancel(Request<?> request);
	
	void onStart(Request<?> request);
	
	void onComplete(Request<?> request);

}
