/*
 * When its dialog is dismissed, cancels every request tagged "clearCollect" in the fragment's
 * request queue, ending the clear-all request.
 */
package com.albetra.mine.collection;

import android.content.DialogInterface;

class CompareClearCollectDismissListener implements DialogInterface.OnDismissListener {
    final MyCollectionCompareFragment fragment;

    CompareClearCollectDismissListener(MyCollectionCompareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.requestQueue.cancelAll("clearCollect");
    }
}
