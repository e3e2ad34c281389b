/*
 * Deferred step posted by ImageLoadCallback. It replays a cached load with isInCache false, so the
 * callback applies the bitmap instead of posting again.
 */
package com.albetra.view.posterview;

import com.android.Mobi.fmutils.image.ImageLoader;

class ImageLoadRunnable implements Runnable {
	final ImageLoadCallback callback;
	final ImageLoader.LoadHandle result;

	ImageLoadRunnable(ImageLoadCallback callback, ImageLoader.LoadHandle result) {
		this.callback = callback;
		this.result = result;
	}

	
	public void run() {
		callback.onLoaded(result, false);
		
	}
}
