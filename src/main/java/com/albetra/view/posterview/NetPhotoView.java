/*
 * Photo view that fetches an image by URL and shows it over a fallback. Two stacked PhotoViews
 * share the frame: baseView holds the default or error image, and overlayView on top receives the
 * loaded bitmap with a fade and forwards taps. setImageUrl stores the URL and loader, but a
 * network load is started only from onLayout. ImageLoadCallback then writes loadedBitmap and calls
 * showLoadedImage or loadDefaultImage. onDetachedFromWindow cancels the request and recycles the
 * bitmaps.
 */
package com.albetra.view.posterview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.Mobi.fmutils.image.ImageLoader;
import com.albetra.R;

import uk.co.senab.photoview.PhotoView;

public class NetPhotoView extends FrameLayout {

	/**
	 * Gate read by loadImage; when it is false, layout sets neither a default nor a loaded image.
	 */
	private boolean loadEnabled = true;

	PhotoView baseView;

	private PhotoView overlayView;

	SingleTapListener singleTapListener;

	// load
	private String imageUrl;

	private String defaultImagePath;

	/**
	 * Written by ImageLoadCallback; once it is non-null, loadImage returns at once, so later
	 * layouts start no new load.
	 */
	Bitmap loadedBitmap;

	private ImageLoader imageLoader;

	private ImageLoader.LoadHandle loadRequest;

	private Bitmap defaultBitmap;

	// error

	int errorImageResId;

	
	/**
	 * Only stores the flag and redraws; the flag takes effect at the next loadImage call from
	 * onLayout.
	 */
	public void setLoad(boolean loadEnabled) {
		this.loadEnabled = loadEnabled;
		invalidate();
	}

	public NetPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public NetPhotoView(Context context) {
		super(context);
		initViews();
	}

	public NetPhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		baseView = new PhotoView(getContext());

		overlayView = new PhotoView(getContext());
		overlayView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		overlayView.setOnPhotoTapListener(new PhotoTapForwarder(this));

		baseView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(baseView, containerParams);


		// Added after baseView so it is drawn above it and takes the taps.
		addView(overlayView, containerParams);

	}

	public void setImageUrl(String url, ImageLoader loader) {
		this.imageUrl = url;
		this.imageLoader = loader;
		loadImage(false);
	}

	public void setDefaultImagePath(String defaultImagePath) {
		this.defaultImagePath = defaultImagePath;
	}

	public void setErrorImageResId(int resId) {
		this.errorImageResId = resId;
	}

	/**
	 * postOnLoad true comes from onLayout and is the only path that starts a network request.
	 * setImageUrl passes false, so with a non-empty URL it does nothing until layout. An empty URL
	 * cancels any pending request and shows the default image on either path.
	 */
	private void loadImage(boolean postOnLoad) {

		if (loadedBitmap != null) {
			return;
		}
		if (loadEnabled) {
			if (TextUtils.isEmpty(imageUrl)) {
				if (loadRequest != null) {
					loadRequest.cancel();
					loadRequest = null;
				}
				loadDefaultImage();
			} else { // 加载网络图片
				if (postOnLoad) {
					// A request left from an earlier layout is cancelled before the new one
					// replaces it in loadRequest.
					if (loadRequest != null) {
						loadRequest.cancel();
					}
					loadRequest = imageLoader
							.load(imageUrl, new ImageLoadCallback(this,
									postOnLoad));
				}					

			}
		}

	}
	


	final void loadDefaultImage() {
		// Decodes the file synchronously on the calling thread; an empty path clears baseView
		// instead.
		if (!TextUtils.isEmpty(defaultImagePath)) {
			defaultBitmap = BitmapFactory.decodeFile(defaultImagePath);
			baseView.setImageBitmap(defaultBitmap);
		} else {
			baseView.setImageBitmap(null);
		}
	}

	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		super.onLayout(changed, left, top, right, bottom);

		loadImage(true);

	}

	@Override
	protected void onDetachedFromWindow() {

		// Cleanup runs only when a request exists. baseView is made visible again, and the overlay
		// is emptied and hidden before the loaded and default bitmaps are recycled.
		if (loadRequest != null) {
			setBgVisiable(true);
			loadRequest.cancel();
			overlayView.setImageBitmap(null);
			overlayView.setVisibility(View.GONE);

			if (loadedBitmap != null && !loadedBitmap.isRecycled()) {

				loadedBitmap.recycle();
			}
			if (defaultBitmap != null && !defaultBitmap.isRecycled()) {

				defaultBitmap.recycle();
			}
			loadRequest = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	private void setBgVisiable(boolean isVisiable) {
		if (isVisiable) {
			baseView.setVisibility(View.VISIBLE);
		} else {
			baseView.setVisibility(View.GONE);
		}
	}

	final void showLoadedImage() {

		// Fades the overlay in from transparent to opaque over 299 ms, with the bg colour behind
		// the image.
		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		overlayView.setImageBitmap(loadedBitmap);
		overlayView.setBackgroundColor(getResources().getColor(
				R.color.bg));
		anim.setDuration(299);
		overlayView.startAnimation(anim);
	}



	public void setOnSingleTapListener(SingleTapListener listener) {
		this.singleTapListener = listener;
	}

	public interface SingleTapListener {
		void onSingleTap();
	}

}
