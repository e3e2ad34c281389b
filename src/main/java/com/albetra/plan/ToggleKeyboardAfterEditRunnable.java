/*
 * Posted 400 ms after a plan name that already exists; it toggles the plan name activity's soft
 * keyboard, with hide flag 2.
 */
package com.albetra.plan;

import android.view.inputmethod.InputMethodManager;

class ToggleKeyboardAfterEditRunnable implements Runnable {
	final PlanNameKeyboardListener listener;

	ToggleKeyboardAfterEditRunnable(PlanNameKeyboardListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		((InputMethodManager) this.listener.activity.getSystemService("input_method")).toggleSoftInput(0, 2);
	}
}
