/*
 * Dialog left-button handler that calls the photo activity's unregister.
 */
package com.albetra.compare;

import com.albetra.view.CustomDialog;

class PhotoDialogListener implements CustomDialog.LeftClickListener {
	final FMPhotoActivity activity;

	PhotoDialogListener(FMPhotoActivity activity) { this.activity = activity; }

	@Override
	public void onClick2() {
		activity.unregister();
	}
}
