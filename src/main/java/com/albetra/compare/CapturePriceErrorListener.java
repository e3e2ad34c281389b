/*
 * Left-button handler for the client-data-error dialog that exits the whole app through the
 * application object.
 */
package com.albetra.compare;

import com.albetra.FmTmApplication;
import com.albetra.view.CustomDialog;

class CapturePriceErrorListener implements CustomDialog.LeftClickListener {
	final CapturePriceCallback owner;

	CapturePriceErrorListener(CapturePriceCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onClick2() {
		FmTmApplication.getInstance().exitApp();
	}

}
