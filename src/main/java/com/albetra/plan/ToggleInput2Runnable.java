package com.albetra.plan;

import android.view.inputmethod.InputMethodManager;

/**
 * Posted after the empty-name toast; toggles the soft keyboard (show flags 0, hide flag HIDE_NOT_ALWAYS).
 */
class ToggleInput2Runnable implements Runnable {
	final FMPlanListDialog dialog;

	ToggleInput2Runnable(FMPlanListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		((InputMethodManager) dialog.getSystemService("input_method")).toggleSoftInput(0, 2);
	}
}
