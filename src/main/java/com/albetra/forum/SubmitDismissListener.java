/*
 * When its dialog is dismissed, cancels requests tagged postSubmit, the same tag
 * PostSubmitCallback cancels on error.
 */
package com.albetra.forum;

import android.content.DialogInterface;

class SubmitDismissListener implements DialogInterface.OnDismissListener {
    final ForumPostDetailActivity activity;

    SubmitDismissListener(ForumPostDetailActivity forumPostDetailActivity) {
        activity = forumPostDetailActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.requestQueue.cancelAll("postSubmit");
    }
}
