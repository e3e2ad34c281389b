package com.android.Mobi.fmutils.cache;

import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.image.ImageLoader;

/**
 * The image loader under the name some screens declare it by.
 */
public class BaseImageLoader extends ImageLoader {

    public BaseImageLoader(RequestQueue requestQueue, ImageLoader.ImageCache cache) {
        super(requestQueue, cache);
    }
}
