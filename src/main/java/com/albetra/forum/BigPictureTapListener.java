/*
 * Handles a single tap on a zoomable picture by passing the adapter's owning activity to the
 * application's removeActivity call.
 */
package com.albetra.forum;

import android.view.View;

import com.albetra.FmTmApplication;

class BigPictureTapListener implements uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener {
	
	final BigPictureBrowserActivity.PictureAdapter holder;
	
	BigPictureTapListener(BigPictureBrowserActivity.PictureAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		FmTmApplication.getInstance().removeActivity(holder.activity);	
	}

}
