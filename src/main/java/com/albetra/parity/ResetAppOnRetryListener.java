/*
 * Button handler for the resCode 99 dialog in CommentPostCallback that calls exitApp on the
 * FmTmApplication instance.
 */
package com.albetra.parity;

import com.albetra.FmTmApplication;
import com.albetra.view.CustomDialog;

class ResetAppOnRetryListener implements CustomDialog.LeftClickListener {
    final CommentPostCallback owner;

    ResetAppOnRetryListener(CommentPostCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick2() {
        FmTmApplication.getInstance().exitApp();
    }


}
