package com.android.Mobi.fmutils.image;

/**
 * Where a view gets its pictures from.
 */
public interface ImageSource {

	ImageLoader.LoadHandle load(String url, ImageLoader.LoadCallback callback);
}
