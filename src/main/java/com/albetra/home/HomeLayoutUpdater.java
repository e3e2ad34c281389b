/*
 * Applies the current scanTargetHeight to the three scan buttons. It fades them in proportion to
 * their size and centres them horizontally at contentTop. Once full size is reached, it swaps them
 * for the copies inside the scroll view. All inputs are HomeActivity fields, so scanTargetHeight
 * must be set before this runs.
 */
package com.albetra.home;

import android.view.View;

/**
 * Helper class to update the height of the scan button
 */
class HomeLayoutUpdater implements Runnable {

	final HomeActivity activity;
	
	HomeLayoutUpdater(HomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
        // Alpha grows linearly from 0 at scanTargetSize to 255 at scanSize; e.g. sizes 80 and 200
        // with height 140 give 255*60/120 = 127, multiplying before the integer division.
        int alpha = 255 * (activity.scanTargetHeight - activity.scanTargetSize) / (activity.scanSize - activity.scanTargetSize);
        activity.scanButton.setAlpha(alpha);
        activity.scanBgButton.setAlpha(alpha);
        // Centres the square horizontally: screen width 1080 and height 140 give 540 - 70 = 470.
        activity.scanLeftMargin = (int) (activity.screenWidth / 2.0 - activity.scanTargetHeight / 2.0);
        activity.scanLayoutParams.width = activity.scanTargetHeight;
        activity.scanLayoutParams.height = activity.scanTargetHeight;
        activity.scanLayoutParams.setMargins(activity.scanLeftMargin, activity.contentTop, 0, 0);
        activity.scanButton.setLayoutParams(activity.scanLayoutParams);
        activity.scanWhiteButton.setLayoutParams(activity.scanLayoutParams);
        activity.scanBgButton.setLayoutParams(activity.scanLayoutParams);
        // At full size the floating buttons hide and the in-scroll copies show; otherwise the
        // floating set is restored only when it is not already visible.
        if (activity.scanTargetHeight == activity.scanSize) {
        	activity.scanButton.setVisibility(View.GONE);
        	activity.scanWhiteButton.setVisibility(View.GONE);
        	activity.scanBgButton.setVisibility(View.GONE);
            activity.scanInScroll.setVisibility(View.VISIBLE);
            activity.scanBgInScroll.setVisibility(View.VISIBLE);
        } else if (activity.scanButton.getVisibility() != View.VISIBLE) {
        	activity.scanButton.setVisibility(View.VISIBLE);
        	activity.scanWhiteButton.setVisibility(View.VISIBLE);
        	activity.scanBgButton.setVisibility(View.VISIBLE);
            activity.scanInScroll.setVisibility(View.INVISIBLE);
            activity.scanBgInScroll.setVisibility(View.INVISIBLE);
        }
	}
}
