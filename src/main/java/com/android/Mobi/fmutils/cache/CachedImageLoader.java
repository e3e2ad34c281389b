package com.android.Mobi.fmutils.cache;

import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.image.ImageLoader;

/**
 * The URI image loader under the name some screens make it by.
 */
public class CachedImageLoader extends UriImageLoader {

    public CachedImageLoader(RequestQueue requestQueue, ImageLoader.ImageCache cache) {
        super(requestQueue, cache);
    }
}
