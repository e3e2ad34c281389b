/*
 * Left-button action for dialogs that end the app: a click calls the application's exitApp.
 */
package com.albetra.util;

import com.albetra.FmTmApplication;
import com.albetra.view.CustomDialog;

final class DefaultDialogAction implements CustomDialog.LeftClickListener {

	@Override
	public void onClick2() {
		FmTmApplication.getInstance().exitApp();
	}
}
