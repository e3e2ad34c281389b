package com.android.Mobi.fmutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.Mobi.fmutils.cache.DiskLruCache;
import com.android.Mobi.fmutils.request.TimedRequest;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Requests wait here by priority until one of the dispatcher threads takes them; answers go to the
 * callbacks on the main thread. The disk cache (may be null) keeps answers and no-repeat marks.
 */
public class RequestQueue {

	private final AtomicInteger sequenceGenerator = new AtomicInteger();

	private final Set<Request<?>> currentRequests = new HashSet<Request<?>>();

	final PriorityBlockingQueue<Request<?>> queue = new PriorityBlockingQueue<Request<?>>();

	final DiskLruCache cache;

	final ResponseDelivery delivery;

	private final Context context;

	private final RequestDispatcher[] dispatchers;

	public RequestQueue(Context context, DiskLruCache cache, int threadPoolSize) {
		this.context = context;
		this.cache = cache;
		this.delivery = new ResponseDelivery(new Handler(Looper.getMainLooper()));
		this.dispatchers = new RequestDispatcher[threadPoolSize];
	}

	public Context getContext() {
		return context;
	}

	public void start() {
		for (int i = 0; i < dispatchers.length; i++) {
			if (dispatchers[i] == null) {
				dispatchers[i] = new RequestDispatcher(this);
				dispatchers[i].start();
			}
		}
	}

	/**
	 * Cancels what is pending and ends the dispatcher threads.
	 */
	public void stop() {
		cancelAll();
		for (int i = 0; i < dispatchers.length; i++) {
			if (dispatchers[i] != null) {
				dispatchers[i].quit();
				dispatchers[i] = null;
			}
		}
	}

	/**
	 * A TimedRequest with a no-repeat period is not sent while one of the same fid and body is in the queue.
	 */
	public <T> Request<T> add(Request<T> request) {
		request.setRequestQueue(this);
		synchronized (currentRequests) {
			if (request instanceof TimedRequest && ((TimedRequest) request).getNoRepeatPeriod() > 0) {
				for (Request<?> queued : currentRequests) {
					if (queued instanceof TimedRequest && queued.getUrlWithBody().equals(request.getUrlWithBody())) {
						request.addMarker("no-repeat");
						return request;
					}
				}
			}
			currentRequests.add(request);
		}
		request.setSequence(sequenceGenerator.incrementAndGet());
		delivery.onRequestAdded(request);
		queue.add(request);
		return request;
	}

	public <T> void finish(Request<T> request) {
		synchronized (currentRequests) {
			currentRequests.remove(request);
		}
	}

	public void cancelAll(Object tag) {
		synchronized (currentRequests) {
			for (Request<?> request : currentRequests) {
				if (tag != null && tag.equals(request.getTag())) {
					request.cancel();
				}
			}
		}
	}

	public void cancelAll() {
		synchronized (currentRequests) {
			for (Request<?> request : currentRequests) {
				request.cancel();
			}
		}
	}

	public void cancel(Object tag) {
		cancelAll(tag);
	}

	public void cancelRequest(Object tag) {
		cancelAll(tag);
	}

	public void cancelRequests(Object tag) {
		cancelAll(tag);
	}

	public void clearCache(Object tag) {
		cancelAll(tag);
	}

	/**
	 * Cancels every request and empties the answer cache.
	 */
	public void clear() {
		cancelAll();
		if (cache != null) {
			cache.clear();
		}
	}
}
