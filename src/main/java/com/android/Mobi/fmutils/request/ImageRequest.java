/*
 * Decodes a downloaded picture in two passes. The first pass reads only its size. The second
 * decodes it shrunk by a power-of-two sample size, chosen so that no bounded side drops below its
 * maximum. A body that cannot be decoded becomes an error response, and these requests run at low
 * priority.
 */
package com.android.Mobi.fmutils.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.android.Mobi.fmutils.NetworkResponse;
import com.android.Mobi.fmutils.Request;
import com.android.Mobi.fmutils.Response;

import java.util.concurrent.TimeUnit;

/**
 * Fetches and decodes a picture; with a cache expiry a fresh disk copy is used without the
 * network. A maximum of 0 leaves that side unbounded.
 */
public class ImageRequest extends Request<Bitmap> {

	private final int maxWidth;
	private final int maxHeight;
	private final Bitmap.Config config;

	public ImageRequest(String url, JsonRequestCallback<Bitmap> callback, int maxWidth, int maxHeight,
			Bitmap.Config config) {
		super(0, url, callback);
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.config = config;
	}

	public ImageRequest(String url, int maxWidth, int maxHeight) {
		this(url, null, maxWidth, maxHeight, null);
	}

	public void setCacheExpiry(TimeUnit unit, int time) {
		// A null unit leaves the timeout as it was.
		if (unit != null) {
			setTimeout(unit, time);
		}
	}

	/**
	 * Local pictures (assets, sdcard, raw, drawable) answer here; null means fetch the URL.
	 */
	public NetworkResponse getResponse() {
		return null;
	}

	@Override
	public Priority getPriority() {
		return Priority.LOW;
	}

	@Override
	protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
		int sampleSize = 1;
		// The sample size doubles while one more halving still keeps every bounded side at or
		// above its maximum. For example, take a 1000x800 picture with maximums 200 and 0: 500 and
		// 250 pass, 125 fails, so the size stops at 4 and the picture decodes to about 250x200.
		while ((maxWidth > 0 || maxHeight > 0)
				&& (maxWidth <= 0 || options.outWidth / (sampleSize * 2) >= maxWidth)
				&& (maxHeight <= 0 || options.outHeight / (sampleSize * 2) >= maxHeight)) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		// A null config keeps BitmapFactory's default pixel format.
		if (config != null) {
			options.inPreferredConfig = config;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
		if (bitmap == null) {
			return Response.error(new FMutilsError("Undecodable image " + getUrl()));
		}
		return Response.success(bitmap);
	}
}
