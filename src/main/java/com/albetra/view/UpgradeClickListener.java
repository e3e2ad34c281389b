/*
 * Closes the upgrade dialog and asks the application to show its update dialog for the same
 * activity.
 */
package com.albetra.view;

import android.view.View;

import com.albetra.FmTmApplication;

class UpgradeClickListener implements View.OnClickListener {
	final UpgradeDialog dialog;

	UpgradeClickListener(UpgradeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		FmTmApplication.getInstance().showUpdateDialog(dialog.activity);
	}
}
