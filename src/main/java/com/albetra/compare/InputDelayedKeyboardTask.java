package com.albetra.compare;

/**
 * Runnable that posts InputKeyboardRunnable on inputEdit, so the keyboard appears 400 ms after
 * this task itself runs.
 */
class InputDelayedKeyboardTask implements Runnable {
	final FMInputBarcodeActivity activity;

	InputDelayedKeyboardTask(FMInputBarcodeActivity activity) { this.activity = activity; }

	@Override
	public void run() {
		activity.inputEdit.postDelayed(new InputKeyboardRunnable(this), 400L);
	}
}
