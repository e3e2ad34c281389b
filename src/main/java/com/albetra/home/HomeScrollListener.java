/*
 * Method a compares t with oldt to track a rate of change, and places the scan area from
 * topFuncLayout's position on screen. It starts the next page load once scrollView's height plus t
 * passes progressBar's top while the bar is visible.
 */
package com.albetra.home;

import android.util.Log;
import android.view.View;

import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.albetra.FmTmApplication;

class HomeScrollListener implements com.handmark.pulltorefresh.library.j {
	final HomeActivity activity;

	HomeScrollListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(int l, int t, int oldl, int oldt) {
		Log.e("ObservableScrollView", "change 了...");
		long now = System.currentTimeMillis();
		// The rate is |t - oldt| per millisecond; for example, 60 over 20 ms gives 3.0. The first
		// call, with lastEventTime at 0, only records the time.
		if (now > activity.lastEventTime && activity.lastEventTime > 0) {
			activity.scrollDistance = (float) Math.abs(t - oldt) / (now - activity.lastEventTime);
		}
		activity.lastEventTime = now;
		activity.topFuncLayout.getLocationOnScreen(activity.location);
		// The position below the status and action bars, for example 400 - 50 - 100 = 250. Between
		// scanTargetSize and scanSize the scan height follows it, and above scanSize it is capped
		// at scanSize. Below scanTargetSize, scheduleScanShow runs when t grows and isScrolling is
		// false.
		int absoluteTopFitY = activity.location[1] - activity.statusBarHeight - activity.actionBarHeight;
		if (absoluteTopFitY >= activity.scanTargetSize && absoluteTopFitY <= activity.scanSize) {
			if (activity.isScrolling && t < oldt) {
				activity.animateScanMove();
			} else {
				activity.scanTargetHeight = absoluteTopFitY;
				activity.postScanLayout();
			}
		} else if (absoluteTopFitY > activity.scanSize && activity.scanTargetHeight < activity.scanSize) {
			if (activity.isScrolling && t < oldt) {
				activity.animateScanMove();
			} else {
				activity.scanTargetHeight = activity.scanSize;
				activity.postScanLayout();
			}
		} else if (absoluteTopFitY < activity.scanTargetSize && !activity.isScrolling && t > oldt) {
			activity.scheduleScanShow();
		}
		activity.postRefresh();
		if (activity.progressBar.getVisibility() == View.VISIBLE
				&& activity.scrollView.getHeight() + t > activity.progressBar.getTop()) {
			// isUnused blocks a second request until HomeMessageHandler clears it; a new queue and
			// image loader are built before pageIndex + 1 is loaded.
			if (!activity.isUnused) {
				activity.requestQueue = RequestFactory.newQueue(activity);
				activity.imageLoader = new UriImageLoader(activity.requestQueue, FmTmApplication.getInstance().getMemoryCache());
				activity.pageLoadTask = activity.new PageLoadTask();
				activity.pageLoadTask.execute(activity.pageIndex + 1);
				activity.isUnused = true;
			}
		}
	}
}
