package com.albetra.compare;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Runnable that asks the input method service to show the soft keyboard for the activity's
 * inputEdit, reached through its owning InputDelayedKeyboardTask.
 */
class InputKeyboardRunnable implements Runnable {
	final InputDelayedKeyboardTask owner;

	InputKeyboardRunnable(InputDelayedKeyboardTask owner) { this.owner = owner; }

	@Override
	public void run() {
		//弹出软键盘
		InputMethodManager imm = (InputMethodManager) owner.activity.inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 requests a plain show without forcing it.
		imm.showSoftInput(owner.activity.inputEdit, 0);
	}
}
