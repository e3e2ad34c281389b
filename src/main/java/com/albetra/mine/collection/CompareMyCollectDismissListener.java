/*
 * When its dialog is dismissed, cancels every request tagged "myCollect" in the fragment's request
 * queue.
 */
package com.albetra.mine.collection;

import android.content.DialogInterface;

class CompareMyCollectDismissListener implements DialogInterface.OnDismissListener {
    final MyCollectionCompareFragment fragment;

    CompareMyCollectDismissListener(MyCollectionCompareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.requestQueue.cancelAll("myCollect");
    }
}
