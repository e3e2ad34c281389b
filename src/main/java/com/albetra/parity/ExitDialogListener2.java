/*
 * Dialog left-button handler that closes FMShopCommentActivity through its exit method.
 */
package com.albetra.parity;

import com.albetra.view.CustomDialog;

class ExitDialogListener2 implements CustomDialog.LeftClickListener {
    final FMShopCommentActivity activity;

    ExitDialogListener2(FMShopCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick2() {
        activity.exit();
    }
}
