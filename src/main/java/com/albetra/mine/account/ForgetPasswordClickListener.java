/*
 * On click, trims the text of emailEdit and calls startRequest(2) only if checkEmail accepts the
 * trimmed address. Otherwise nothing happens here.
 */
package com.albetra.mine.account;

import android.view.View;

class ForgetPasswordClickListener implements View.OnClickListener {
    final ForgetPasswordActivity activity;

    ForgetPasswordClickListener(ForgetPasswordActivity forgetPasswordActivity) {
        activity = forgetPasswordActivity;
    }

    @Override
    public void onClick(View v) {
        String email = activity.emailEdit.getText().toString().trim();
        if (activity.checkEmail(email)) {
            activity.startRequest(2);
        }
    }
}
