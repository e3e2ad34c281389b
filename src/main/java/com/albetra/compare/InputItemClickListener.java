/*
 * Handles a tap on a history row by reusing that barcode.
 */
package com.albetra.compare;

import a_vcard.android.text.TextUtils;

import android.view.View;
import android.widget.AdapterView;

import com.albetra.R;

class InputItemClickListener implements AdapterView.OnItemClickListener {
	final FMInputBarcodeActivity activity;

	InputItemClickListener(FMInputBarcodeActivity activity) { this.activity = activity; }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Assigned before the check, so even a skipped placeholder row overwrites
		// activity.barcode.
		activity.barcode = (String) activity.historyAdapter.getItem(position);
		if (TextUtils.isEmpty(activity.barcode)
				|| activity.barcode.equals(activity.getString(R.string.FMInputBarcodeActivity_no_barcode))) {
			return;
		} else {
			// A from value of 35 sends the code to queryBarcode; every other value starts a price
			// comparison.
			if (activity.from == 35) {
				activity.queryBarcode();
			} else {
				activity.startComparePrice();
			}
		}
	}
}
