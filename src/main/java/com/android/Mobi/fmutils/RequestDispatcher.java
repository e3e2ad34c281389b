/*
 * Each dispatcher thread loops, taking requests from the queue shared with its sibling threads.
 * For each request it checks for cancellation, reports the start on the first attempt, and answers
 * image requests from local data when present. Otherwise it reads the disk cache, performs the
 * HTTP call and parses the reply. Failures go through the request's retry policy: a retry requeues
 * the request, and the last failure falls back to a cached answer or is delivered as an error.
 * Successful network answers are written to the cache, and every outcome reaches callbacks through
 * the owner's ResponseDelivery.
 */
package com.android.Mobi.fmutils;

import android.os.Process;

import com.android.Mobi.fmutils.cache.DiskLruCache;
import com.android.Mobi.fmutils.request.ImageRequest;

import org.apache.http.HttpVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

/**
 * A worker thread of a RequestQueue: takes requests, answers them from the cache or over HTTP
 * (GET, or POST of the body for any other method) and hands the result to the delivery.
 */
public class RequestDispatcher extends Thread {

	/**
	 * The owner's priority queue, shared by all of its dispatchers.
	 */
	final BlockingQueue<Request<?>> queue;

	private final RequestQueue owner;

	/**
	 * Volatile so that the flag set by quit() on another thread is seen once the interrupt wakes
	 * take().
	 */
	private volatile boolean quit = false;

	RequestDispatcher(RequestQueue owner) {
		this.owner = owner;
		this.queue = owner.queue;
	}

	void quit() {
		quit = true;
		// The interrupt wakes a blocked take(); without the quit flag the loop would treat it as
		// stray and keep waiting.
		interrupt();
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			Request<?> request;
			try {
				request = queue.take();
			} catch (InterruptedException e) {
				if (quit) {
					return;
				}
				// An interrupt without quit is ignored, and the loop waits again.
				continue;
			}
			try {
				process(request);
			} catch (Exception e) {
				FMLog.error("Unhandled exception %s", e.toString());
				owner.delivery.onError(request, new FMutilsError(e));
			}
		}
	}

	/**
	 * A kept answer is delivered first for cache-first requests and is final for images; for a
	 * request with a cache time it stands in when the network fails.
	 */
	private void process(Request request) {
		ResponseDelivery delivery = owner.delivery;
		if (request.isCanceled()) {
			delivery.onCancel(request);
			return;
		}
		// A retry count of 0 marks the first attempt, so onStart and the cache-first delivery each
		// happen once per request, not on every retry.
		boolean firstAttempt = request.getRetryPolicy().getRetryCount() == 0;
		if (firstAttempt) {
			delivery.onStart(request);
		}
		request.onPrepare();
		boolean image = request instanceof ImageRequest;
		// An image request that already holds its data is answered from it, with no cache or
		// network step.
		NetworkResponse local = image ? ((ImageRequest) request).getResponse() : null;
		if (local != null) {
			delivery.onResponse(request, request.parseNetworkResponse(local));
			return;
		}
		String key = request.getUrlWithBody();
		NetworkResponse cached = readCache(request, key);
		// Only on the first attempt; for a cache-first request that is not an image, the cached
		// answer is delivered as intermediate and the network call still runs.
		if (cached != null && firstAttempt && (image || request.isCacheFirst())) {
			Response response = request.parseNetworkResponse(cached);
			if (response.isSuccess()) {
				request.addMarker("cache-hit");
				if (image) {
					delivery.onResponse(request, response);
					return;
				}
				response.intermediate = true;
				delivery.onResponse(request, response);
			}
		}
		NetworkResponse networkResponse;
		try {
			networkResponse = perform(request);
		} catch (FMutilsError error) {
			try {
				// Either counts one more attempt and returns, which leads to the requeue below, or
				// throws when no attempt is left.
				request.getRetryPolicy().retry(error);
			} catch (FMutilsError lastError) {
				// Cache-first requests are excluded because they already got the cached answer; a
				// cached body that fails to parse is not used.
				if (cached != null && !request.isCacheFirst() && request.hasExpiration()) {
					Response response = request.parseNetworkResponse(cached);
					if (response.isSuccess()) {
						delivery.onResponse(request, response);
						return;
					}
				}
				delivery.onError(request, request.transformError(lastError));
				return;
			}
			delivery.onRetry(request);
			// EnqueueRequestTask runs inline on this thread, and this attempt ends.
			new EnqueueRequestTask(this, request).run();
			return;
		}
		Response response = request.parseNetworkResponse(networkResponse);
		// Only answers that parse are cached, so error bodies are never kept.
		if (response.isSuccess()) {
			writeCache(request, key, networkResponse);
		}
		delivery.onResponse(request, response);
	}

	private NetworkResponse readCache(Request<?> request, String key) {
		// Null for no cache, skipped caching, a missing entry or an expired one; cached bytes are
		// always read back as UTF-8.
		if (owner.cache == null || request.isSkipCache()) {
			return null;
		}
		DiskLruCache.CacheValue value = owner.cache.get(key);
		if (value == null || value.isExpired()) {
			return null;
		}
		return new NetworkResponse(value.data, "UTF-8");
	}

	/**
	 * Kept when the request asks for caching, comes cache-first or has a cache time; without a
	 * time it keeps until the cache is cleared.
	 */
	private void writeCache(Request<?> request, String key, NetworkResponse response) {
		DiskLruCache cache = owner.cache;
		if (cache == null || request.isSkipCache()) {
			return;
		}
		if (!request.getShouldCache() && !request.isCacheFirst() && !request.hasExpiration()) {
			return;
		}
		DiskLruCache.CacheValue value = new DiskLruCache.CacheValue(response.data, "");
		value.expiryTime = request.hasExpiration() ? request.getExpiration() : Long.MAX_VALUE;
		cache.put(key, value);
	}

	private NetworkResponse perform(Request<?> request) throws FMutilsError {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			connection.setConnectTimeout(request.getTimeoutMs());
			connection.setReadTimeout(request.getTimeoutMs());
			// Turns off HttpURLConnection's own caching so only the disk cache decides reuse.
			connection.setUseCaches(false);
			for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (request.getMethod() != 0) {
				// The body must be written before getResponseCode sends the request; a null body
				// sends an empty POST.
				byte[] body = request.getBody();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", request.getBodyContentType());
				OutputStream out = connection.getOutputStream();
				if (body != null) {
					out.write(body);
				}
				out.close();
			}
			int statusCode = connection.getResponseCode();
			BasicHttpResponse httpResponse = new BasicHttpResponse(new BasicStatusLine(
					HttpVersion.HTTP_1_1, statusCode, connection.getResponseMessage()));
			// Status 400 and above is read from the error stream, which may be null; with no
			// entity the error body becomes an empty array.
			InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in != null) {
				BasicHttpEntity entity = new BasicHttpEntity();
				entity.setContent(in);
				entity.setContentLength(connection.getContentLength());
				httpResponse.setEntity(entity);
			}
			String charset = charsetOf(connection.getContentType());
			// Any status outside 2xx becomes a ServerError carrying its status and body, which
			// then goes through the retry policy.
			if (statusCode < 200 || statusCode > 299) {
				throw new ServerError(new NetworkResponse(statusCode,
						StreamUtils.toByteArray(httpResponse), charset));
			}
			return new NetworkResponse(statusCode, request.readResponseBody(httpResponse, owner.delivery), charset);
		} catch (SocketTimeoutException e) {
			throw new NetworkError(e);
		} catch (ConnectException e) {
			throw new NoConnectionError(e);
		} catch (UnknownHostException e) {
			throw new NoConnectionError(e);
		} catch (IOException e) {
			throw new NetworkError(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * "text/json; Charset=\"ISO-8859-1\"" gives ISO-8859-1 (match is case-insensitive, quotes
	 * stripped); a null type or one without a charset gives UTF-8.
	 */
	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
					return pair[1].replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}
}
