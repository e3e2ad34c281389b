/*
 * Maintains ToolBarRetrievalView's tracking flag, which picks the indicator position formula in
 * onDraw. Any progress change sets it to true, and starting or ending a touch sets it to false.
 */
package com.albetra.view.posterview;

import android.widget.SeekBar;

class ProgressTrackingListener implements SeekBar.OnSeekBarChangeListener {

	final ToolBarRetrievalView view;

	ProgressTrackingListener(ToolBarRetrievalView view) {
		this.view = view;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		view.tracking = false;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		view.tracking = false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		view.tracking = true;
		
	}

}
