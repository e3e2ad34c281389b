/*
 * Set on the loading dialog in ComparePriceCallback.onStart. Any dismissal of that dialog, by the
 * user or by the callback, cancels the requests tagged Compare_post.
 */
package com.albetra.parity;

import android.content.DialogInterface;

class PostDismissListener2 implements DialogInterface.OnDismissListener {
    final ComparePriceCallback owner;

    PostDismissListener2(ComparePriceCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.owner.activity.requestQueue.cancelAll("Compare_post");
    }


}
