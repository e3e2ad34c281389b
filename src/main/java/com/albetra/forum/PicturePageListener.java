package com.albetra.forum;

import android.support.v4.view.ViewPager;

/**
 * Keeps the "n/total" indicator and the saved index on the picture shown.
 */
class PicturePageListener implements ViewPager.OnPageChangeListener {

	final BigPictureBrowserActivity activity;

	PicturePageListener(BigPictureBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.picIndex = position;
		activity.indicator.setText(position + 1 + "/" + activity.picturePaths.size());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
