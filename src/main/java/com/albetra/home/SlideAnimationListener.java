/*
 * Waits for the scan slide to finish, then posts SlideEndRunnable to HomeActivity's handler to
 * replace the visual offset with real layout.
 */
package com.albetra.home;

import android.view.animation.Animation;

class SlideAnimationListener implements Animation.AnimationListener {

	final SlideAnimationRunnable parent;
	
	SlideAnimationListener(SlideAnimationRunnable runnable) {
		parent = runnable;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Posting defers the layout change until after the animation callback returns.
		HomeActivity.handler.post(new SlideEndRunnable(this));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
