/*
 * Shows or hides FMCreateResultActivity's left and right arrow views as its horizontal list
 * scrolls, based on the selected position and view count the list reports.
 */
package com.albetra.code;

import android.view.View;

import com.albetra.view.HorizontalListView;

class HorizontalScrollListener implements HorizontalListView.OnScrollChangedListener {

	final FMCreateResultActivity activity;

	HorizontalScrollListener(final FMCreateResultActivity fmCreateResultActivity) {
		activity = fmCreateResultActivity;
	}

	// shows the left/right arrows only while more items lie beyond either edge
	@Override
	public void onScrollChanged(int rawAxisOfSelectedView, int rawViewCount) {
		// Arrows change only when six or fewer views remain past the selected one. With a 10-entry
		// colors array, a count of 10 exceeds 9 and hides the right arrow.
		if (rawViewCount - rawAxisOfSelectedView <= 6) {
			if (rawAxisOfSelectedView < 0) {
				activity.leftView.setVisibility(View.GONE);
			} else
				activity.leftView.setVisibility(View.VISIBLE);
			if (rawViewCount > activity.colors.length - 1) {
				activity.rightView.setVisibility(View.GONE);
			} else
				activity.rightView.setVisibility(View.VISIBLE);
		}

	}
}
