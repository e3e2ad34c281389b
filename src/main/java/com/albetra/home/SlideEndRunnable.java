/*
 * Completes the scan slide by turning the animation's visual offset into real layout. The three
 * buttons are set to scanTargetSize and placed near the right end of the action bar. The floating
 * set is shown and the in-scroll copies are hidden. It also sets isScrolling, clears
 * isScanStarted, and resets scanTargetHeight, so later layout passes start from the collapsed
 * size.
 */
package com.albetra.home;

import android.os.Build;
import android.view.View;

class SlideEndRunnable implements Runnable {

	final SlideAnimationListener parent;
	
	SlideEndRunnable(
			SlideAnimationListener listener) {
		parent = listener;
	}
	
	@Override
	public void run() {
		parent.parent.activity.isScrolling = true;
		parent.parent.activity.isScanStarted = false;
        // Clearing removes the filled-after offset, so the new margins alone decide the position.
        parent.parent.activity.scanButton.clearAnimation();
        parent.parent.activity.scanWhiteButton.clearAnimation();
        parent.parent.activity.scanBgButton.clearAnimation();
        // Only scanButton and scanBgButton fade to 0; scanWhiteButton keeps its alpha and remains
        // the visible one.
        parent.parent.activity.scanButton.setAlpha(0);
        parent.parent.activity.scanBgButton.setAlpha(0);
        // Left margin: screen 1080, scaledMargin 40 and size 80 give 1080 - 40 - 40 = 1000.
        parent.parent.activity.scanLeftMargin = (int) (parent.parent.activity.screenWidth - parent.parent.activity.scaledMargin - parent.parent.activity.scanTargetSize / 2.0);
        // Centres the button vertically on the action bar: bar 112 and size 80 give 56 - 40 = 16.
        int topMargin = (int) (parent.parent.activity.actionBarHeight / 2.0 - parent.parent.activity.scanTargetSize / 2.0);
        // On KitKat and later, the status bar height is added, e.g. 16 + 50 = 66.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topMargin += parent.parent.activity.statusBarHeight;
        }
        // The height set here is the collapsed size that HomeLayoutUpdater and the touch snap
        // later compare against.
        parent.parent.activity.scanTargetHeight = parent.parent.activity.scanTargetSize;
        parent.parent.activity.scanLayoutParams.width = parent.parent.activity.scanTargetHeight;
        parent.parent.activity.scanLayoutParams.height = parent.parent.activity.scanTargetHeight;
        parent.parent.activity.scanLayoutParams.setMargins(parent.parent.activity.scanLeftMargin, topMargin, 0, 0);
        parent.parent.activity.scanButton.setLayoutParams(parent.parent.activity.scanLayoutParams);
        parent.parent.activity.scanWhiteButton.setLayoutParams(parent.parent.activity.scanLayoutParams);
        parent.parent.activity.scanBgButton.setLayoutParams(parent.parent.activity.scanLayoutParams);
        parent.parent.activity.scanButton.setVisibility(View.VISIBLE);
        parent.parent.activity.scanWhiteButton.setVisibility(View.VISIBLE);
        parent.parent.activity.scanBgButton.setVisibility(View.VISIBLE);
        parent.parent.activity.scanInScroll.setVisibility(View.INVISIBLE);
        parent.parent.activity.scanBgInScroll.setVisibility(View.INVISIBLE);
	}

}
