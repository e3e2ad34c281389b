/*
 * Closes the upgrade dialog and, when its updateType is 2, also exits the application.
 */
package com.albetra.view;

import android.view.View;

import com.albetra.FmTmApplication;

// 退出应用监听
class ExitClickListener implements View.OnClickListener {
	final UpgradeDialog dialog;

	ExitClickListener(UpgradeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (dialog.updateType == 2) { // 强制升级则退出
			FmTmApplication.getInstance().exitApp();
		}
	}
}
