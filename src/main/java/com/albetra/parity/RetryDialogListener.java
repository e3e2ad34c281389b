/*
 * Left-button handler for the code-99 dialog shown by CommentListCallback2; a click exits the
 * whole app through FmTmApplication.exitApp.
 */
package com.albetra.parity;

import com.albetra.FmTmApplication;
import com.albetra.view.CustomDialog;

class RetryDialogListener implements CustomDialog.LeftClickListener {
    final CommentListCallback2 owner;

    RetryDialogListener(CommentListCallback2 callback) {
        owner = callback;
    }

    @Override
    public void onClick2() {
        FmTmApplication.getInstance().exitApp();
    }
}
