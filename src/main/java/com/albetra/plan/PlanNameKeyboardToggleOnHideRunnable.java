/*
 * Toggles the soft keyboard for the plan name activity, showing it if hidden and hiding it if
 * shown, with hide flag 2.
 */
package com.albetra.plan;

import android.view.inputmethod.InputMethodManager;

class PlanNameKeyboardToggleOnHideRunnable implements Runnable {
	final FMEditPlanNameActivity activity;

	PlanNameKeyboardToggleOnHideRunnable(FMEditPlanNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		((InputMethodManager) this.activity.getSystemService("input_method")).toggleSoftInput(0, 2);
	}
}
