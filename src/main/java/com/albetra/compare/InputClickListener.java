/*
 * Click handler that clears the typed-barcode history.
 */
package com.albetra.compare;

import android.view.View;

class InputClickListener implements View.OnClickListener {
	final FMInputBarcodeActivity activity;

	InputClickListener(FMInputBarcodeActivity activity) { this.activity = activity; }

	@Override
	public void onClick(View v) {
		activity.clearHistory();
	}
}
