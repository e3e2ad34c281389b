/*
 * When the loading dialog is dismissed, this cancels the requests tagged
 * "FMFrindCommentActivity_post" on the activity's request queue, reached through the callback's
 * activity.
 */
package com.albetra.parity;

import android.content.DialogInterface;

class PostDismissListener
    implements DialogInterface.OnDismissListener
{
    final CommentListCallback callback;

    PostDismissListener(CommentListCallback commentlistcallback)
    {
        super();
        callback = commentlistcallback;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface)
    {
        callback.activity.requestQueue.cancelAll("FMFrindCommentActivity_post");
    }
}
