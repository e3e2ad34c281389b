/*
 * Base class for a queued network request. It holds the method, URL, headers, retry policy, cache
 * flags, expiration and a callback listener, and leaves response parsing to subclasses through
 * parseNetworkResponse. Queues order requests with compareTo, which puts higher priority first and
 * breaks ties by sequence number, so setSequence must be called before any comparison. The notify
 * and deliver methods forward to the listener only when one is set. logFinish tells the owning
 * queue the request is done and records timing, either in the marker log or in a slow-request log.
 */
package com.android.Mobi.fmutils;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public abstract class Request<T> implements Comparable {

	public enum Priority {
		LOW, NORMAL, HIGH, IMMEDIATE
	}

	/**
	 * Created only when marker logging is enabled and null otherwise; each use in this class is
	 * guarded by FMLog.MarkerLog.ENABLED.
	 */
	final FMLog.MarkerLog eventLog = FMLog.MarkerLog.ENABLED ? new FMLog.MarkerLog()
			: null;

	private final int method;

	private final String url;

	private boolean canceled = false;
	private boolean delivered = false;

	/**
	 * Set on the first addMarker call when marker logging is off, and read by logFinish to measure
	 * elapsed time. If addMarker was never called it stays 0, and the measured time becomes the
	 * whole elapsedRealtime.
	 */
	private long startTimeMs = 0;

	private RequestQueue requestQueue;
	private boolean shouldCache = false;
	/**
	 * Null until setSequence is called. compareRequests unboxes it, so comparing a request whose
	 * sequence was never set throws NullPointerException.
	 */
	private Integer sequence;

	private JsonRequestCallback<T> responseListener;

	private HashMap<String, String> headers;

	private RetryPolicy retryPolicy;
	
	private Object tag;
	
	/**
	 * An epoch-millisecond deadline; 0 means none was set.
	 */
	private long expiration;

	private boolean skipCache = false;

	private boolean cacheFirst = false;

	/**
	 * if the request has been notified being completed
	 */
	private boolean completed;

	@Override
	public int compareTo(Object other) {
		// The unchecked cast means comparing against a non-Request throws ClassCastException.
		return compareRequests((Request<T>) other);
	}

	/**
	 * Each request starts with an empty header map and a default BackoffRetryPolicy with a 30000
	 * ms timeout and zero retries. With zero retries, the first retry call raises the count to 1,
	 * which is above the maximum, so the error is rethrown.
	 */
	public Request(int method, String url, JsonRequestCallback<T> listener) {
		this.url = url;
		this.method = method;
		this.responseListener = listener;
		setRetryPolicy(new BackoffRetryPolicy());
		headers = new HashMap<String, String>();
	}
	
	public Request(String url, JsonRequestCallback<T> listener) {
		// Uses method 0; only method 1 has its body appended in getUrlWithBody.
		this(0, url, listener);
	}

	public int getMethod() {
		return method;
	}

	public void setResponseListener(JsonRequestCallback<T> listener) {
		this.responseListener = listener;
	}

	/**
     * Associates an opaque token with this request that is used to identify the request.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Returns the tag associated with this request.
     */
    public Object getTag() {
        return tag;
    }
	
	

	public void setRetryPolicy(RetryPolicy retryPolicy) {
		this.retryPolicy = retryPolicy;
	}

	public void addMarker(String tag) {
		// With marker logging on, each tag is recorded with the calling thread's id. Otherwise
		// only the first call has an effect: it records the start time.
		if (FMLog.MarkerLog.ENABLED) {
			eventLog.add(tag, Thread.currentThread().getId());
		} else if (startTimeMs == 0) {
			startTimeMs = SystemClock.elapsedRealtime();
		}
	}

	public void logFinish(final String tag) {
		// The queue is told first, so it learns the request is finished even on the path that
		// posts to the main thread and returns early.
		if (requestQueue != null) {
			requestQueue.finish(this);
		}
		if (FMLog.MarkerLog.ENABLED) {
			final long threadId = Thread.currentThread().getId();
			// Off the main thread, the marker entries are posted to the main looper and added
			// there later, and this call returns at once.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				Handler mainThread = new Handler(Looper.getMainLooper());
				mainThread.post(new MarkerPostTask(this, tag, threadId));
				return;
			}
			eventLog.add(tag, threadId);
			eventLog.add(this.toString());
		} else {
			long requestTime = SystemClock.elapsedRealtime() - startTimeMs;
			// For example, a request that took 31000 ms is logged and one that took 29999 ms is
			// not.
			if (requestTime >= 30000L) {
				FMLog.log("%d ms: %s", requestTime, this.toString());
			}
		}
	}

	public void setRequestQueue(RequestQueue requestQueue) {
		this.requestQueue = requestQueue;
	}

	public final void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getUrl() {
		return url;
	}
	
	/**
	 * For method 1, returns the fid cut from the URL followed by the form body: a URL containing
	 * "fid=12&imei=" with body "a=1&" gives "12a=1&". Other methods get the plain URL. If getBody
	 * returns null, new String throws NullPointerException.
	 */
	public String getUrlWithBody(){
	    String url = getUrl();
		if (getMethod() == 1) {
			try {
			   url = extractFid() + new String(getBody(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
			   url = "";		
			e.printStackTrace();
			}
		}
		return url;
	}

	private String extractFid() {
		// Both markers must be present. The result is the text after the first "fid=", up to the
		// first "&imei=" that follows it; otherwise the whole URL is returned.
		if (getUrl().lastIndexOf("fid=") != -1&&getUrl().lastIndexOf("&imei=") != -1) {
			return getUrl().split("fid=")[1].split("&imei=")[0];
		}else {
			return  getUrl();
		}

	}

	/**
     * Whether or not responses to this request should be cached.
     *
     * @return <code>true</code> if responses should be cached.
     */
	public boolean getShouldCache() {
		return shouldCache;
	}
	public void setShouldCache(boolean shouldCache) {
		this.shouldCache = shouldCache;
	}
	
	/**
	 * A skipped cache is neither read nor written for this request.
	 */
	public void setSkipCache(boolean skipCache) {
		this.skipCache = skipCache;
	}

	public boolean isSkipCache() {
		return skipCache;
	}

	/**
	 * A kept answer (kept from an earlier call) is delivered first, then the network's.
	 */
	public void setCacheFirst(boolean cacheFirst) {
		this.cacheFirst = cacheFirst;
	}

	public boolean isCacheFirst() {
		return cacheFirst;
	}

	/**
	 * Return the expiration time in epoch millis
	 * */
	public long getExpiration() {
		return expiration;
	}
	
	/**
	 * On SDK 9 and above the expiration is now plus the given duration, so SECONDS with 60 gives
	 * now plus 60000. Below SDK 9 the arguments are ignored and a fixed span of 864000000 ms (ten
	 * days) is used.
	 */
	public void setTimeout(TimeUnit unit, int timeout){
		if(Build.VERSION.SDK_INT >= 9){
			this.expiration = System.currentTimeMillis() + unit.toMillis(timeout);
		}else {
			this.expiration = System.currentTimeMillis() + 10 * 24 * 3600 * 1000;
		}
	}

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public final Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * Replaces any existing value stored under the same name.
	 */
	public final void addHeader(String name, String value) {
		removeHeader(name);
		headers.put(name, value);
	}
	
	public final void removeHeader(String name){
	    headers.remove(name); 
	}

	/**
	 * Subclasses override this to supply form fields; a null or empty map makes getBody return
	 * null.
	 */
	protected Map<String, String> getParams() {
		return null;
	}

	public String getParamsEncoding() {
		return "UTF-8";
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
	}

	public byte[] getBody() {
		Map<String, String> params = getParams();
		if (params != null && params.size() > 0) {
			return encodeParams(params, getParamsEncoding());
		}
		return null;
	}

	/**
	 * Each pair is written as key=value& with both parts URL-encoded, so {a: "x y"} gives
	 * "a=x+y&". Any non-empty result ends with '&', and an empty map gives an empty array.
	 */
	public static byte[] encodeParams(Map<String, String> params,
			String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(),
						paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(entry.getValue(),
						paramsEncoding));
				encodedParams.append('&');
			}
			return encodedParams.toString().getBytes(paramsEncoding);
		} catch (UnsupportedEncodingException uee) {
			// An unsupported charset name is rethrown as an unchecked exception.
			throw new RuntimeException(
					"Encoding not supported: " + paramsEncoding, uee);
		}
	}

	public void onPrepare() {

	}
	
	public byte[] readResponseBody(HttpResponse httpResponse,
            RequestListener listener) {
        // An empty array is returned when the response has no entity.
        byte[] result = new byte[0];
        HttpEntity entity = httpResponse.getEntity();
        if (entity != null) {
            result = StreamUtils.toByteArray(httpResponse);
        }
        return result; 
	}
	
	

	protected abstract Response<T> parseNetworkResponse(
			NetworkResponse response);

	/**
	 * A hook for subclasses to replace or wrap the error; by default the error is returned
	 * unchanged.
	 */
	protected FMutilsError transformError(FMutilsError error) {
		return error;
	}

	/**
	 * By default a request has no cache entry.
	 */
	public NetworkResponse getCacheEntry() {
		return null;
	}

	public final boolean hasExpiration() {
	    // Only setTimeout makes the expiration positive.
	    return expiration > 0;
	}

	/**
	 * Subclasses override this to change how compareRequests orders them.
	 */
	public Priority getPriority() {
		return Priority.NORMAL;
	}

	public final int getTimeoutMs() {
		return retryPolicy.getTimeoutMs();
	}

	public RetryPolicy getRetryPolicy() {
		return retryPolicy;
	}

	public void markDelivered() {
		delivered = true;
	}

	public void deliverResponse(T response) {
		if(responseListener != null){
			responseListener.onSuccess(response);
		}
	}

	public void deliverError(FMutilsError error) {
		if (responseListener != null) {
			responseListener.onFailure(error);
		}
	}
	
	public void notifyStart() {
		if (responseListener != null) {
			responseListener.onStart();
		}
	}
	
	public void notifyComplete() {
		// The completed flag makes onComplete fire at most once, even across repeated calls such
		// as separately posted CompleteNotifyTasks. With no listener, the flag stays false. None
		// of the other notify methods has such a guard.
		if (responseListener != null && !completed) {
			completed = true;
			responseListener.onComplete();
		}
	}
	
	public void notifyResponse() {
	    if (responseListener != null) {
            responseListener.onResponse();
        }
	}
	
	public void notifyFinish() {
		if (responseListener != null) {
			responseListener.onFinish();
		}
	}

	public void notifyRetry() {
		if (responseListener != null) {
			responseListener.onRetry();
		}
	}
	
	public void notifyError() {
		if (responseListener != null) {
			responseListener.onError();
		}
	}
	
	public void notifyCancel() {
		if (responseListener != null) {
			responseListener.onCancel();
		}
	}

	public void notifyProgress(long total, long current){
		if (responseListener != null) {
			responseListener.onProgress(total, current);
		}
	}

	/**
	 * Higher priority sorts first, because right.ordinal minus left.ordinal is negative when this
	 * request is higher: this HIGH (2) against other NORMAL (1) gives -1. Equal priorities fall
	 * back to ascending sequence order.
	 */
	public int compareRequests(Request<T> other) {
		Priority left = this.getPriority();
		Priority right = other.getPriority();
		return left == right ? this.sequence - other.sequence : right
				.ordinal() - left.ordinal();
	}

	@Override
	public String toString() {
		// Gives output such as "[ ] <url> NORMAL 3", with "[X] " marking a canceled request.
		String trafficStatsTag = canceled ? "[X] " : "[ ] ";
		return trafficStatsTag + getUrl() + " " + getPriority() + " "
				+ sequence;
	}
}
