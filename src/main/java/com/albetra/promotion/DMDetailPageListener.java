/*
 * Keeps the toolbar's progress in step with the shown page. While the screen is not full screen,
 * each page change restarts a one-second timer on delayHandler.
 */
package com.albetra.promotion;

import com.albetra.view.posterview.PagerView;

class DMDetailPageListener implements PagerView.PageListener {
	
	final DMDetailActivity activity;
	
	DMDetailPageListener(DMDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.toolBar.setProgress(position);
		if (!activity.isFullScreen()) {
			// Message 0 is removed first, so only the latest page change counts and each swipe
			// restarts the full second.
			activity.delayHandler.removeMessages(0);
			activity.delayHandler.sendEmptyMessageDelayed(0, 1000);
		}

	}

}
