/*
 * Base pager adapter whose page objects are the NetPhotoView instances themselves. Subclasses
 * supply createView, and the adapter adds, removes and tears down the views.
 */
package com.albetra.view.posterview;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class PhotoStatePagerAdapter extends PagerAdapter {

	private ArrayList<NetPhotoView> cachedViews = new ArrayList<NetPhotoView>();
	private ArrayList<String> imagePaths = new ArrayList<String>();
	private NetPhotoView currentView = null;


    public PhotoStatePagerAdapter(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public abstract NetPhotoView createView(int position);
    
    @Override
    public int getCount() {
        // The page count follows the path list given to the constructor.
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return ((NetPhotoView) obj) == view;
    }

    
    @Override
	public Object instantiateItem(ViewGroup container, final int position) {
        Log.e("instantiateItem", position + "");
        
		NetPhotoView backingView;
		
        // A non-null cached view for the position is returned without being added to the container
        // again. Otherwise a new view is created and added.
        if (cachedViews.size() > position) {
			backingView = cachedViews.get(position);
			if (backingView != null)
				return backingView;
		}
        backingView = createView(position);
        container.addView(backingView);
      
          return backingView;
    }
    

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.e("destroyItem", position + "");
        final NetPhotoView view = (NetPhotoView) object;
        // Called directly so the view cancels its load and recycles its bitmaps before it leaves
        // the container.
        view.onDetachedFromWindow();
        view.destroyDrawingCache();
        container.removeView(view);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentView = (NetPhotoView) object;
	}



}
