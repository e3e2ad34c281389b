/*
 * When the dialog is dismissed, cancels requests carrying the tag given at construction and
 * requests tagged postPicUpload on the activity's request queue.
 */
package com.albetra.forum;

import android.content.DialogInterface;

class PicUploadDismissListener implements DialogInterface.OnDismissListener {
    final ForumPostDetailActivity activity;
    final String key;

    PicUploadDismissListener(ForumPostDetailActivity forumPostDetailActivity, String tag) {
        activity = forumPostDetailActivity;
        key = tag;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.requestQueue.cancelAll(key);
        activity.requestQueue.cancelAll("postPicUpload");
    }
}
