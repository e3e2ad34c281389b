/*
 * When the dialog it is attached to is dismissed, cancels every request tagged "cancelCollect" in
 * the fragment's request queue.
 */
package com.albetra.mine.collection;

import android.content.DialogInterface;

class CompareCancelCollectDismissListener implements DialogInterface.OnDismissListener {
    final MyCollectionCompareFragment fragment;

    CompareCancelCollectDismissListener(MyCollectionCompareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.requestQueue.cancelAll("cancelCollect");
    }
}
