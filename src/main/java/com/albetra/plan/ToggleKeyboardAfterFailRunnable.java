/*
 * Posted 400 ms after a plan fails to save; it toggles the plan name activity's soft keyboard,
 * with hide flag 2.
 */
package com.albetra.plan;

import android.view.inputmethod.InputMethodManager;

class ToggleKeyboardAfterFailRunnable implements Runnable {
	final PlanNameKeyboardListener listener;

	ToggleKeyboardAfterFailRunnable(PlanNameKeyboardListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		((InputMethodManager) this.listener.activity.getSystemService("input_method")).toggleSoftInput(0, 2);
	}
}
