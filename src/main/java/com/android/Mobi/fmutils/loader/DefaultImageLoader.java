package com.android.Mobi.fmutils.loader;

import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.image.ImageLoader;

/**
 * The URI image loader under the name some screens make it by.
 */
public class DefaultImageLoader extends UriImageLoader {

    public DefaultImageLoader(RequestQueue requestQueue, ImageLoader.ImageCache cache) {
        super(requestQueue, cache);
    }
}
