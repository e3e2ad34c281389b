/*
 * Dismissing the attached dialog cancels every request in the activity's queue tagged
 * thirdpartylogin, which ties those requests to the dialog's lifetime.
 */
package com.albetra.mine.account;

import android.content.DialogInterface;

/**
 * 对话框消失监听
 * 
 * 
 */
class BaseLoginThirdDismissListener implements DialogInterface.OnDismissListener {
    final BaseLoginActivity activity;

    BaseLoginThirdDismissListener(BaseLoginActivity baseLoginActivity) {
        activity = baseLoginActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.requestQueue.cancelAll("thirdpartylogin");
    }
}
