/*
 * When the attached dialog is dismissed, cancels all queued requests tagged userlogin, so closing
 * the dialog drops the account-login request.
 */
package com.albetra.mine.account;

import android.content.DialogInterface;

class BaseLoginUserDismissListener implements DialogInterface.OnDismissListener {
    final BaseLoginActivity activity;

    BaseLoginUserDismissListener(BaseLoginActivity baseLoginActivity) {
        activity = baseLoginActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.requestQueue.cancelAll("userlogin");
    }
}
