/*
 * Lets the URL-loading image view take bitmaps as its default and error pictures. The parent calls
 * showDefault before each load and showError when a load fails; the overrides here use a stored
 * bitmap when one is set and otherwise fall back to the parent's resource-id images.
 */
package com.android.Mobi.fmutils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * A NetworkImageView whose default and error images are bitmaps.
 */
public class NetBitmapworkImageView extends NetworkImageView {

	private Bitmap defaultBitmap;
	private Bitmap errorBitmap;

	public NetBitmapworkImageView(Context context) {
		super(context);
	}

	public NetBitmapworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetBitmapworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shown at once; a picture loaded later replaces it.
	 */
	public void setDefaultImageBitmap(Bitmap bitmap) {
		defaultBitmap = bitmap;
		setImageBitmap(bitmap);
	}

	public void setErrorImageBitmap(Bitmap bitmap) {
		errorBitmap = bitmap;
	}

	@Override
	protected void showDefault() {
		// A null bitmap counts as unset, so setting null brings back the resource image or the
		// empty view.
		if (defaultBitmap != null) {
			setImageBitmap(defaultBitmap);
		} else {
			super.showDefault();
		}
	}

	@Override
	protected void showError() {
		if (errorBitmap != null) {
			setImageBitmap(errorBitmap);
		} else {
			super.showError();
		}
	}
}
