/*
 * When the dialog it is attached to is dismissed, cancels every request in the comment fragment's
 * queue tagged "commentLatest".
 */
package com.albetra.mine.dynamic;

import android.content.DialogInterface;

class NearbyCommentDismissListener implements DialogInterface.OnDismissListener {
    final NearbyCommentFragment fragment;

    NearbyCommentDismissListener(NearbyCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.requestQueue.cancelAll("commentLatest");
    }
}
