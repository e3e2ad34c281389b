package com.albetra.mine.setting;

import android.content.DialogInterface;

/**
 * Keeps the text captured when the dialog was built and hands it to feedbackView once the dialog
 * is dismissed, however it closes.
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
        this.activity.feedbackView.update(this.text);
    }
}
