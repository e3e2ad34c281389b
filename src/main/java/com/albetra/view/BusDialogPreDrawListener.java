/*
 * Caps the height of a BusDialog's scroll area just before its first draw, so long detail text
 * scrolls inside the dialog instead of growing it past the screen. The scroll view's tag marks
 * that the cap has been applied, and later pre-draw passes leave the layout alone.
 */
package com.albetra.view;

import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class BusDialogPreDrawListener implements ViewTreeObserver.OnPreDrawListener{
	
	final BusDialog dialog;
	
	BusDialogPreDrawListener(BusDialog d) {
		dialog = d;
	}

	@Override
	public boolean onPreDraw() {
		// An empty tag means this is the first pass; setting it first keeps the resize from
		// repeating on the redraw it triggers.
		if(TextUtils.isEmpty((String)dialog.scrollView.getTag())) {
			dialog.scrollView.setTag("show");
			final int height = dialog.scrollView.getMeasuredHeight();
			// Large screens cap at 65% of the height minus 100 dp: 1280 px at density 2 gives 1280
			// * 0.65 - 200 = 632 px, so content measured at 900 px gets 632 and content at 400 px
			// wraps. Screens of 480 px or less cap at height minus 200 dp, e.g. 280 px at density
			// 1.
			if(dialog.screenHeight > 480) {
				if (height >= dialog.screenHeight * 0.65f - 100 * dialog.density) {
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							(int) (dialog.screenHeight * 0.65f - 100 * dialog.density));
					dialog.scrollView.setLayoutParams(param);
				} else {
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					dialog.scrollView.setLayoutParams(param);
				}	
			} else {
				if (height >= dialog.screenHeight - (int) (200 * dialog.density)) {
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							dialog.screenHeight - (int) (200 * dialog.density));
					dialog.scrollView.setLayoutParams(param);
				} else {
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					dialog.scrollView.setLayoutParams(param);
				}	
			}
		}
		// Returning true lets the current draw go ahead.
		return true;
	}
	
}
