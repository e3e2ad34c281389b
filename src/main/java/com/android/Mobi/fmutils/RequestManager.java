package com.android.Mobi.fmutils;

import android.content.Context;

import com.android.Mobi.fmutils.cache.DiskLruCache;

/**
 * The request queue under the name some screens use for it.
 */
public class RequestManager extends RequestQueue {

	public RequestManager(Context context, DiskLruCache cache, int threadPoolSize) {
		super(context, cache, threadPoolSize);
	}
}
