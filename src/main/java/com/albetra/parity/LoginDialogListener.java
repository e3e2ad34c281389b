/*
 * Dialog left-button handler that opens LoginActivity from FMShopCommentActivity. It starts the
 * new screen but does not finish the comment screen itself.
 */
package com.albetra.parity;

import android.content.Intent;

import com.albetra.mine.account.LoginActivity;
import com.albetra.view.CustomDialog;

class LoginDialogListener implements CustomDialog.LeftClickListener {
    final FMShopCommentActivity activity;

    LoginDialogListener(FMShopCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick2() {
        Intent intent = new Intent(this.activity, LoginActivity.class);
        this.activity.startActivity(intent);
    }
}
