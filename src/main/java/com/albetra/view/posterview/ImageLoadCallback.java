/*
 * Receives image load results for a NetPhotoView and applies them. A loaded bitmap goes to the
 * fading overlay, a null one falls back to the default image, and an error shows the error
 * resource.
 */
package com.albetra.view.posterview;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.image.ImageLoader;

class ImageLoadCallback implements ImageLoader.LoadCallback {
	final NetPhotoView view;
	final boolean postOnLoad;
	
	ImageLoadCallback(NetPhotoView view, boolean postOnLoad) {
		this.view = view;
		this.postOnLoad = postOnLoad;
	}
	@Override
	public void onLoaded(ImageLoader.LoadHandle loadRequest, boolean isInCache) {
		// A cache hit during a posting load is not applied at once. It is reposted through
		// ImageLoadRunnable, which calls back with isInCache false, so the else branch runs later
		// on the view's message queue.
		if(isInCache && postOnLoad) {
			view.post(new ImageLoadRunnable(
							this,loadRequest));
		}else {
			 view.loadedBitmap = loadRequest.getBitmap();
			if (view.loadedBitmap != null) {
				 view.showLoadedImage();
			}else{
				 view.loadDefaultImage();
			}
		}

		
	}

	@Override
	public void onError(FMutilsError error) {
		// Zero means no error image was set, so the view is left as it is.
		if (view.errorImageResId != 0) {
			view.baseView.setImageResource(view.errorImageResId);
		}
	
	}

}
