package com.albetra.parity;

import android.content.Intent;

import com.albetra.mine.account.LoginActivity;
import com.albetra.view.CustomDialog;

/**
 * "Yes" in the log-in prompt of the collect action: opens the log-in screen.
 */
class LoginConfirmListener implements CustomDialog.LeftClickListener {
    final FMComparePriceActivity activity;

    LoginConfirmListener(FMComparePriceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick2() {
        this.activity.startActivity(new Intent(this.activity, LoginActivity.class));
    }
}
