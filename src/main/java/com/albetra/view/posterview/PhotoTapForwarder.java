/*
 * Passes taps on a NetPhotoView's overlay photo to that view's single-tap listener, dropping the
 * coordinates. Nothing happens when no listener is set.
 */
package com.albetra.view.posterview;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class PhotoTapForwarder implements PhotoViewAttacher.OnPhotoTapListener {
	final NetPhotoView view;

	PhotoTapForwarder(NetPhotoView view) {
		this.view = view;
	}
	

	public void onPhotoTap(View v, float x, float y) {
		if (view.singleTapListener != null) {
			view.singleTapListener.onSingleTap();
		}		
	}	

}
