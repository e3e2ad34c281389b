package com.android.Mobi.fmutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.Mobi.fmutils.cache.CacheManager;
import com.android.Mobi.fmutils.cache.DiskLruCache;
import com.android.Mobi.fmutils.device.DeviceInfo;

/**
 * Makes request queues (each started, all sharing one disk cache) and service URLs.
 */
public class RequestFactory {

	/** Set by ApiUrlBuilder's mode. */
	public static boolean debugMode = false;

	/** Picks the internal server's mode (2) in place of the public one (3). */
	public static boolean useInternalNetwork = false;

	private static Context appContext;

	private static RequestQueue sharedQueue;

	public static RequestQueue newRequestQueue(Context context) {
		RequestQueue queue = new RequestQueue(context, getCache(context), 4);
		queue.start();
		return queue;
	}

	public static RequestQueue create(Context context) {
		return newRequestQueue(context);
	}

	public static RequestQueue createQueue(Context context) {
		return newRequestQueue(context);
	}

	public static RequestQueue createRequestQueue(Context context) {
		return newRequestQueue(context);
	}

	public static RequestQueue newQueue(Context context) {
		return newRequestQueue(context);
	}

	public static RequestManager newRequestManager(Context context) {
		RequestManager manager = new RequestManager(context, getCache(context), 4);
		manager.start();
		return manager;
	}

	/**
	 * The application-wide queue, made on first use.
	 */
	public static synchronized RequestQueue getRequestQueue(Context context) {
		if (sharedQueue == null) {
			sharedQueue = newRequestQueue(context == null ? null : context.getApplicationContext());
		}
		return sharedQueue;
	}

	public static RequestQueue getRequestQueue() {
		return getRequestQueue(appContext);
	}

	/**
	 * The first caller's application context holds the cache; its index is read once.
	 */
	private static synchronized DiskLruCache getCache(Context context) {
		if (appContext == null) {
			if (context == null) {
				return null;
			}
			appContext = context.getApplicationContext();
			CacheManager.getInstance(appContext).getDiskCache().readEntries();
		}
		return CacheManager.getInstance(appContext).getDiskCache();
	}

	public static String buildUrl(Context context, String fid, DeviceInfo deviceInfo) {
		return ApiUrlBuilder.getInstance(useInternalNetwork ? 2 : 3).buildFullUrl(fid, deviceInfo, context);
	}

	public static String getUrl(Context context, String fid, DeviceInfo deviceInfo) {
		return buildUrl(context, fid, deviceInfo);
	}

	/**
	 * ConnectivityManager's type of the connected network (TYPE_MOBILE 0, TYPE_WIFI 1...), -1
	 * when there is none.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info == null || !info.isConnected() ? -1 : info.getType();
	}
}
