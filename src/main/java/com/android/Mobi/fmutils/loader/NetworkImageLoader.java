package com.android.Mobi.fmutils.loader;

import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.BaseImageLoader;
import com.android.Mobi.fmutils.image.ImageLoader;

/**
 * The image loader under the name some screens declare it by.
 */
public class NetworkImageLoader extends BaseImageLoader {

    public NetworkImageLoader(RequestQueue requestQueue, ImageLoader.ImageCache cache) {
        super(requestQueue, cache);
    }
}
