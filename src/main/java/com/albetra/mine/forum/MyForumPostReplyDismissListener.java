/*
 * When the dialog it listens to is dismissed, cancels every request queued under "replyForumList"
 * in the reply fragment's request queue, so the pending reply load is dropped.
 */
package com.albetra.mine.forum;

import android.content.DialogInterface;

class MyForumPostReplyDismissListener implements DialogInterface.OnDismissListener {
    final MyForumPostReplyFragment fragment;

    MyForumPostReplyDismissListener(final MyForumPostReplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.requestQueue.cancelAll("replyForumList");
    }

}
