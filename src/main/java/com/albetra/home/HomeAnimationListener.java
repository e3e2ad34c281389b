/*
 * Reacts to the end of a home-screen scan animation. It first clears the scrolling and animating
 * flags. It then measures how far the top function layout sits below the status and action bars.
 * That distance decides whether the scan button collapses, is resized to the gap, or is expanded
 * to full size.
 */
package com.albetra.home;

import android.view.animation.Animation;

class HomeAnimationListener implements Animation.AnimationListener {

	final HomeActivity activity;
	
	HomeAnimationListener(HomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
        activity.isScrolling = false;
        activity.isScanAnimating = false;
        // Clearing is posted rather than done inline, so it runs after this callback has returned.
        HomeActivity.handler.post(new ClearAnimationRunnable(this));

        // check sliding distance
        activity.topFuncLayout.getLocationOnScreen(activity.location);
        // Example: layout at screen y 300, status bar 50 and action bar 100 give layoutY 150; with
        // scanTargetSize 80 and scanSize 200, the middle branch sets the height to 150.
        int layoutY = activity.location[1] - activity.statusBarHeight - activity.actionBarHeight;
        if (layoutY <= activity.scanTargetSize) {
        	activity.collapseScan();
        } else if (layoutY < activity.scanSize) {
            activity.scanTargetHeight = layoutY;
            activity.postScanLayout();
        } else {
            activity.scanTargetHeight = activity.scanSize;
            activity.postScanLayout();
            activity.expandScan();
        }
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
