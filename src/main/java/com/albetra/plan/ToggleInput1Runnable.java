package com.albetra.plan;

import android.view.inputmethod.InputMethodManager;

/**
 * Posted after back leaves the name entry; toggles the soft keyboard (show flags 0, hide flag HIDE_NOT_ALWAYS).
 */
class ToggleInput1Runnable implements Runnable {
	final FMPlanListDialog dialog;

	ToggleInput1Runnable(FMPlanListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		((InputMethodManager) dialog.getSystemService("input_method")).toggleSoftInput(0, 2);
	}
}
