/*
 * Handles the dialog's left button by setting RESULT_CANCELED before calling exit, so the
 * launching screen gets a cancellation with no data.
 */
package com.albetra.mine.account;

import android.app.Activity;

import com.albetra.view.CustomDialog;

class CompleteNameCancelListener implements CustomDialog.LeftClickListener {
    final CompleteNameAndHeadActivity activity;

    CompleteNameCancelListener(CompleteNameAndHeadActivity completeNameAndHeadActivity) {
        activity = completeNameAndHeadActivity;
    }

    @Override
    public void onClick2() {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.exit();

    }
}
