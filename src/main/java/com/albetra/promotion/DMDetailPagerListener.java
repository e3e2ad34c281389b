/*
 * A tap flips full screen on or off. It first cancels any pending delayed message 0, so a timer
 * started by a page change cannot undo the tap afterwards.
 */
package com.albetra.promotion;

import com.albetra.view.posterview.PagerView;

class DMDetailPagerListener implements PagerView.TapListener {

	final DMDetailActivity activity;
	
	DMDetailPagerListener(DMDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTap(boolean isTapView) {

		activity.delayHandler.removeMessages(0);
		activity.setFullScreen(!activity.isFullScreen());

	}
	
}
