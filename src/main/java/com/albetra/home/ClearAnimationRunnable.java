/*
 * Clears the animations on the three stacked scan buttons; HomeAnimationListener posts it to the
 * handler when a scan animation ends.
 */
package com.albetra.home;

class ClearAnimationRunnable implements Runnable {

	final HomeAnimationListener parent;
	
	ClearAnimationRunnable(
			HomeAnimationListener listener) {
		parent = listener;
	}
	
	@Override
	public void run() {
		parent.activity.scanButton.clearAnimation();
        parent.activity.scanWhiteButton.clearAnimation();
        parent.activity.scanBgButton.clearAnimation();
	}

}
