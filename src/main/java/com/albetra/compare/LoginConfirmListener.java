package com.albetra.compare;

import android.content.Intent;

import com.albetra.mine.account.LoginActivity;
import com.albetra.view.CustomDialog;

/**
 * "Yes" in the log-in prompt of the collect action: opens the log-in screen.
 */
class LoginConfirmListener implements CustomDialog.LeftClickListener {
	final FMWebviewActivity activity;

	LoginConfirmListener(FMWebviewActivity activity) { this.activity = activity; }

	@Override
	public void onClick2() {
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}
}
