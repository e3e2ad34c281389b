/*
 * Asks the input method service, found through the plan name field's context, to show the soft
 * keyboard for that field with no flags.
 */
package com.albetra.plan;

import android.view.inputmethod.InputMethodManager;

class ShowPlanNameKeyboardRunnable implements Runnable {
	final PlanNameFocusRunnable focusRunnable;

	ShowPlanNameKeyboardRunnable(PlanNameFocusRunnable focusRunnable) {
		this.focusRunnable = focusRunnable;
	}

	@Override
	public void run() {
		((InputMethodManager) this.focusRunnable.activity.nameEdit.getContext().getSystemService("input_method")).showSoftInput(
				this.focusRunnable.activity.nameEdit, 0);
	}
}
