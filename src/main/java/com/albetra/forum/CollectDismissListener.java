/*
 * Asks the activity's request queue to cancel requests tagged "addCollectPost" whenever the dialog
 * it is set on is dismissed.
 */
package com.albetra.forum;

import android.content.DialogInterface;

class CollectDismissListener implements DialogInterface.OnDismissListener {
    final ForumPostDetailActivity activity;

    CollectDismissListener(ForumPostDetailActivity forumPostDetailActivity) {
        activity = forumPostDetailActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.requestQueue.cancelAll("addCollectPost");
    }
}
