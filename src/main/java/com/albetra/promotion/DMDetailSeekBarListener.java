/*
 * Moves the pager to the seek bar's position only when the user releases the thumb, not on every
 * progress change, so dragging does not flip through pages. Page changes set the bar's progress in
 * return.
 */
package com.albetra.promotion;

import android.widget.SeekBar;

class DMDetailSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final DMDetailActivity activity;
	
	DMDetailSeekBarListener(DMDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.pagerView.setCurrentItem(seekBar.getProgress());
	}

}
