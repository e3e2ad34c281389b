/*
 * When the dialog it is attached to is dismissed, it cancels the requests tagged "myComment" in
 * the owning fragment's request queue.
 */
package com.albetra.mine.comment;

import android.content.DialogInterface;

class MyCommentGoodDismissListener implements DialogInterface.OnDismissListener {

    final MyCommentGoodFragment fragment;

    MyCommentGoodDismissListener(MyCommentGoodFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.fragment.requestQueue.cancelAll("myComment");
    }
}
