package com.albetra.compare;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Runnable that shows the soft keyboard for inputEdit after a failed lookup, reaching the activity
 * through its InputAddCallback owner.
 */
class InputShowKeyboardTask implements Runnable {
	final InputAddCallback owner;

	InputShowKeyboardTask(InputAddCallback owner){
		this.owner = owner;
	}

	@Override
	public void run() {
		//弹出软键盘
		InputMethodManager imm = (InputMethodManager) owner.activity.inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(owner.activity.inputEdit, 0);
	}
}
