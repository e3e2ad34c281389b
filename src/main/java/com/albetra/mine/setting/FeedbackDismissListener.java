package com.albetra.mine.setting;

import android.content.DialogInterface;

/**
 * Keeps the body the request was tagged with and cancels that request once the dialog is
 * dismissed, however it closes.
 */
class FeedbackDismissListener implements DialogInterface.OnDismissListener {
    final FeedbackActivity activity;
    final String text;

    FeedbackDismissListener(FeedbackActivity activity, String str) {
        this.activity = activity;
        this.text = str;
    }

    @Override
    public void onDismiss(DialogInterface intf) {
        this.activity.requestQueue.cancelAll(this.text);
    }
}
