/*
 * Builds one NetPhotoView per poster page from its owner PagerView's URL and default-path lists,
 * and wires its taps to ToggleTapListener.
 */
package com.albetra.view.posterview;

import android.util.Log;

import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.MemoryBitmapCache;
import com.android.Mobi.fmutils.cache.UriImageLoader;

import java.util.ArrayList;

class PosterPagerAdapter extends PhotoStatePagerAdapter{
    final PagerView owner;
    final RequestQueue loader;

    PosterPagerAdapter(PagerView owner, ArrayList urls, RequestQueue loader) {
    	super(urls);
        this.owner = owner;
        this.loader = loader;
    }

    public NetPhotoView createView(int position) {
        NetPhotoView view = new NetPhotoView(owner.getContext());
      
        // Both lists are read at the same position, so they must line up.
        view.setDefaultImagePath(owner.defaultImagePaths.get(position));

        RequestQueue rawQueue = loader;
        // Each page gets its own image loader with a one-entry memory cache, while all pages share
        // the owner's request queue.
        UriImageLoader imageloader = new UriImageLoader(rawQueue,
                new MemoryBitmapCache(1));
        // This only stores the URL; the network load starts when the view is laid out.
        view.setImageUrl(owner.imageUrls.get(position), imageloader);
        Log.e("OMG","getItem,position;" + position);
        view.setOnSingleTapListener(new ToggleTapListener(this));
        return view;
    }

  
}
