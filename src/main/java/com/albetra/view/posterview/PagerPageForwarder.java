/*
 * Bridges page changes from the inner BasePagerView to PagerView. On selection it updates the page
 * counter and notifies the outside listener; scroll events are ignored.
 */
package com.albetra.view.posterview;

import android.util.Log;

class PagerPageForwarder implements BasePagerView.PageChangeListener{
	final PagerView pager;
	PagerPageForwarder(PagerView pager) {
		this.pager = pager;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		Log.e("OMG", "setOnPageChangeListener, position:" + position);
		  // Positions are zero-based, so position 0 of 5 images shows "1/5".
		  pager.pageIndicator.setText("\t"+(position + 1) + "/" + pager.imageUrls.size()+"  ");
		if (pager.pageListener != null) {
			pager.pageListener.onPageSelected(position);
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}


}
