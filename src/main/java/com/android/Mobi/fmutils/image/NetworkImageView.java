package com.android.Mobi.fmutils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.Mobi.fmutils.FMutilsError;

/**
 * An ImageView that shows the picture at a URL through an ImageLoader: the default image while it
 * loads or without a URL, the error image when loading fails.
 */
public class NetworkImageView extends ImageView {

	private String url;
	private ImageLoader imageLoader;
	private ImageLoader.LoadHandle handle;
	private float cornerDensity;
	private int defaultImageId;
	private int errorImageId;

	public NetworkImageView(Context context) {
		super(context);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url, ImageLoader imageLoader) {
		setcornerImageUrl(url, imageLoader, 0);
	}

	/**
	 * Like setImageUrl, with the picture's corners rounded for the given density (0: square).
	 */
	public void setcornerImageUrl(String url, ImageLoader imageLoader, float density) {
		this.url = url;
		this.imageLoader = imageLoader;
		this.cornerDensity = density;
		loadImage();
	}

	public void setDefaultImageResId(int defaultImage) {
		defaultImageId = defaultImage;
	}

	public void setErrorImageResId(int errorImage) {
		errorImageId = errorImage;
	}

	public void setmyTag(int tag) {
		setTag(tag);
	}

	private void loadImage() {
		if (handle != null) {
			handle.cancel();
			handle = null;
		}
		showDefault();
		if (TextUtils.isEmpty(url) || imageLoader == null) {
			return;
		}
		handle = imageLoader.load(url, new ViewCallback());
	}

	protected void showDefault() {
		if (defaultImageId != 0) {
			setImageResource(defaultImageId);
		} else {
			setImageDrawable(null);
		}
	}

	protected void showError() {
		if (errorImageId != 0) {
			setImageResource(errorImageId);
		}
	}

	/**
	 * Answers for an earlier URL than the current one are dropped.
	 */
	private class ViewCallback implements ImageLoader.LoadCallback {
		@Override
		public void onLoaded(ImageLoader.LoadHandle loaded, boolean isInCache) {
			if (!TextUtils.equals(loaded.getUrl(), url)) {
				return;
			}
			Bitmap bitmap = loaded.getBitmap();
			if (bitmap == null) {
				showDefault();
			} else {
				setImageBitmap(cornerDensity > 0 ? BitmapHelper.toRoundCorner(bitmap, cornerDensity) : bitmap);
			}
		}

		@Override
		public void onError(FMutilsError error) {
			showError();
		}
	}
}
