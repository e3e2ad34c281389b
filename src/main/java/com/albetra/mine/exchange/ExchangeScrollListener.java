/*
 * Links the detail activity's web view scroll position to the opacity of its header and navigation
 * views.
 */
package com.albetra.mine.exchange;

import android.support.v4.view.ViewCompat;

class ExchangeScrollListener implements com.handmark.pulltorefresh.library.j {
	final ExchangeScoreDetailActivity activity;
	ExchangeScrollListener(ExchangeScoreDetailActivity activity) {
		this.activity = activity;
	}

	// Fades the header in and the navigation background out with the scroll progress.
	@Override
	public void a(int l, int t, int oldl, int oldt) {
		// Range is the scrollable distance in pixels. Example: content height 1000 at scale 1.5 in
		// a 500-pixel view gives 1000.
		float range = (float)
				(activity.webView.getContentHeight() *
						activity.webView.getScale() -
						activity.webView.getHeight());
		// A range of zero or less gives a progress of 0, which avoids dividing by zero on short
		// pages; scrollY 250 over range 1000 gives 0.25.
		float f = range > 0F ? (float) activity.webView.getScrollY() / range : 0F;
		// Progress 0.25 gives an action bar alpha of 63 (63.75 truncated).
		activity.actionBarBackground.setAlpha((int)(f * 255F));
		// The navigation background starts at half opacity (128) and falls as progress rises; 0.25
		// gives 96.
		activity.navigationBackground.setAlpha((int)((1.0F - f) * 128F));
		ViewCompat.setAlpha(activity.middleView, f);
	}
}
