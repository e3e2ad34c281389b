package com.android.Mobi.fmutils.image;

import android.graphics.Bitmap;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.request.ImageRequest;

/**
 * Loads pictures by URL through a request queue, keeping them in a memory cache (may be null).
 * Call on the main thread; callbacks come there too.
 */
public class ImageLoader implements ImageSource {

	public interface ImageCache {
		Bitmap get(String key);

		void put(String key, Bitmap bitmap);

		void putBitmap(String key, Bitmap bitmap);
	}

	public interface LoadCallback {
		/**
		 * isInCache: the bitmap came from memory, within the load call itself.
		 */
		void onLoaded(LoadHandle handle, boolean isInCache);

		void onError(FMutilsError error);
	}

	protected final RequestQueue requestQueue;

	private final ImageCache cache;

	public ImageLoader(RequestQueue requestQueue, ImageCache cache) {
		this.requestQueue = requestQueue;
		this.cache = cache;
	}

	/**
	 * The request that fetches a URL; null when the URL cannot be loaded.
	 */
	public ImageRequest createRequest(String url, int maxWidth, int maxHeight) {
		return new ImageRequest(url, maxWidth, maxHeight);
	}

	@Override
	public LoadHandle load(String url, LoadCallback callback) {
		LoadHandle handle = new LoadHandle(url, callback);
		Bitmap cached = cache == null ? null : cache.get(url);
		if (cached != null && !cached.isRecycled()) {
			handle.bitmap = cached;
			callback.onLoaded(handle, true);
			return handle;
		}
		handle.request = createRequest(url, 0, 0);
		if (handle.request == null) {
			callback.onError(new FMutilsError("Unsupported image url: " + url));
			return handle;
		}
		handle.request.setResponseListener(handle);
		requestQueue.add(handle.request);
		return handle;
	}

	/**
	 * One load: its bitmap once there, and cancel to drop it.
	 */
	public class LoadHandle extends JsonRequestCallback<Bitmap> {
		private final String url;
		private final LoadCallback callback;
		private ImageRequest request;
		private Bitmap bitmap;

		LoadHandle(String url, LoadCallback callback) {
			this.url = url;
			this.callback = callback;
		}

		public String getUrl() {
			return url;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void cancel() {
			if (request != null) {
				request.cancel();
			}
		}

		@Override
		public void onSuccess(Bitmap response) {
			if (cache != null) {
				cache.put(url, response);
			}
			bitmap = response;
			callback.onLoaded(this, false);
		}

		@Override
		public void onError(FMutilsError error) {
			callback.onError(error);
		}
	}
}
