/*
 * Handles touches on the home scroll area. Touches are blocked during a pull refresh, and banner
 * auto-scroll pauses while a finger is down. On release, the scan button snaps to fully expanded
 * or to collapsed.
 */
package com.albetra.home;

import android.view.MotionEvent;
import android.view.View;

class HomeTouchListener implements View.OnTouchListener {

	final HomeActivity activity;
	
	HomeTouchListener(HomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event, so the scroll view receives no touches while
        // refreshing.
        if (activity.refreshScrollView.isRefreshing()) {
        	return true;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
        	activity.banner.stopAutoScroll();
            break;

        case MotionEvent.ACTION_UP:
        	activity.banner.startAutoScroll();
            // The snap is applied only when scrollDistance is below 1.0.
            if (!(activity.scrollDistance < 1.0f)) {
                break;
            }
            // With scanSize 200 the threshold is 120: a height of 150 scrolls by -50 and expands,
            // while a height at or below scanTargetSize changes nothing.
            if (activity.scanTargetHeight <= activity.scanTargetSize || activity.scanTargetHeight >= activity.scanSize * 3 / 5) { // over 3/5, slide completely
                if (activity.scanTargetHeight >= activity.scanSize * 3 / 5) {
                    activity.scrollView.scrollBy(0, activity.scanTargetHeight - activity.scanSize);
                    activity.expandScan();
                }
                break;
            }
            // scan scale below 3/5, just restore to size
            activity.scrollView.scrollBy(0, activity.scanTargetHeight - activity.scanTargetSize);
            // Between the two bounds, the view has already scrolled back by the excess over
            // scanTargetSize; the button then collapses and its show is scheduled.
            activity.collapseScan();
            activity.scheduleScanShow();
            break;

        default:
            break;
        }
        // False lets the scroll view handle the gesture as usual.
        return false;
	}

}
