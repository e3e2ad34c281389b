/*
 * When a dialog is dismissed, this cancels the post list activity's queued requests that carry the
 * tag given at construction.
 */
package com.albetra.forum;

import android.content.DialogInterface;

class ListDismissListener implements DialogInterface.OnDismissListener {

    final ForumPostListActivity activity;
    final String tag;

    ListDismissListener(ForumPostListActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.requestQueue.cancelAll(tag);
    }
}
