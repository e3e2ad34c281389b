/*
 * Asks the input method service, found through the goods name field's context, to show the soft
 * keyboard for that field with no flags.
 */
package com.albetra.plan;

import android.view.inputmethod.InputMethodManager;

class ShowDetailKeyboardRunnable implements Runnable {
	final EditDetailFocusRunnable focusRunnable;

	ShowDetailKeyboardRunnable(EditDetailFocusRunnable focusRunnable) {
		this.focusRunnable = focusRunnable;
	}

	@Override
	public void run() {
		((InputMethodManager) this.focusRunnable.activity.goodsNameEdit.getContext().getSystemService("input_method")).showSoftInput(
				this.focusRunnable.activity.goodsNameEdit, 0);
	}
}
