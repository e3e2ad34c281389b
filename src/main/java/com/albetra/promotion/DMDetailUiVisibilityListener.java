/*
 * Hides the toolbar when the system full screen flag is set and shows it when the flag is clear,
 * so the toolbar follows system UI changes.
 */
package com.albetra.promotion;

import android.view.View;

class DMDetailUiVisibilityListener implements
		android.view.View.OnSystemUiVisibilityChangeListener {

	final DMDetailActivity activity;

	DMDetailUiVisibilityListener(DMDetailActivity activity) {
		this.activity = activity;
	}

	public void onSystemUiVisibilityChange(int visibility) {
		if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
			activity.toolBar.setVisibility(View.GONE);
		} else {
			activity.toolBar.setVisibility(View.VISIBLE);
		}
	}

}
