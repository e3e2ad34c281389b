/*
 * Starts a 100 ms slide of the three scan buttons: right by half the screen width minus
 * scaledMargin, and up by half the action bar plus half the scan size.
 */
package com.albetra.home;

import android.view.animation.TranslateAnimation;

class SlideAnimationRunnable implements Runnable {

	final HomeActivity activity;
	
	SlideAnimationRunnable(HomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		TranslateAnimation animation = new TranslateAnimation(0, activity.screenWidth / 2 - activity.scaledMargin,
                0, (float) -(activity.actionBarHeight / 2.0 + activity.scanTargetSize / 2.0));
        animation.setDuration(100);
        // fillAfter holds the buttons at the end position until SlideEndRunnable clears the
        // animation and moves the real layout there.
        animation.setFillAfter(true);
        activity.scanButton.startAnimation(animation);
        activity.scanWhiteButton.startAnimation(animation);
        activity.scanBgButton.startAnimation(animation);
        
        // SlideAnimationListener hands off to SlideEndRunnable when the slide ends.
        animation.setAnimationListener(new SlideAnimationListener(this));
	}

}
