/*
 * Posted 400 ms after a plan name that is still empty; it toggles the plan name activity's soft
 * keyboard, with hide flag 2.
 */
package com.albetra.plan;

import android.view.inputmethod.InputMethodManager;

class ToggleKeyboardAfterEmptyRunnable implements Runnable {
	final PlanNameKeyboardListener listener;

	ToggleKeyboardAfterEmptyRunnable(PlanNameKeyboardListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		((InputMethodManager) this.listener.activity.getSystemService("input_method")).toggleSoftInput(0, 2);
	}
}
