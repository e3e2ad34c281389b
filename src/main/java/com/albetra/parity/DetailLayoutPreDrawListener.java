/*
 * Before each draw, gives the activity's web view the screen height that is left after the status
 * bar, the measured layout and two fixed bands of 80 and 50 dp.
 */
package com.albetra.parity;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.albetra.FmTmApplication;

class DetailLayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final FMGoodsDetailActivity activity;
	final LinearLayout layout;

	DetailLayoutPreDrawListener(FMGoodsDetailActivity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	public boolean onPreDraw() {
		int layoutHeight = this.layout.getMeasuredHeight();
		int statusHeight = FmTmApplication.getInstance().getStatusBarHeight(activity);
		// Worked example: screen 1920 px, status bar 75 px, density 3 and layout 400 px give 1920
		// - 75 - 240 - 400 - 150 = 1055 px.
		int newHeight = (int) (activity.screenHeight
				- statusHeight - 80f * activity.density
				- layoutHeight - 50f * activity.density);
		activity.webView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, newHeight));
		// Returning true lets the draw go on. The listener stays registered, so the height is set
		// again before every draw.
		return true;
	}
}
