package com.albetra.compare;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key handler that runs a search when Enter is pressed in the input field.
 */
class InputKeyListener implements View.OnKeyListener {
	final FMInputBarcodeActivity activity;

	InputKeyListener(FMInputBarcodeActivity activity) { this.activity = activity; }

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Only ACTION_DOWN triggers the search, so one press searches once. The matching ACTION_UP
		// is not consumed and passes on.
		if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.search();
			consumed = true;
		}
		return consumed;
	}
}
