package com.albetra.plan;

import android.view.inputmethod.InputMethodManager;

/**
 * Posted after the duplicate-name toast; toggles the soft keyboard (show flags 0, hide flag HIDE_NOT_ALWAYS).
 */
class ToggleInput3Runnable implements Runnable {
	final FMPlanListDialog dialog;

	ToggleInput3Runnable(FMPlanListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		((InputMethodManager) dialog.getSystemService("input_method")).toggleSoftInput(0, 2);
	}
}
