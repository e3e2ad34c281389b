/*
 * When its dialog is dismissed, cancels every request tagged "cancelCollect" in the store
 * fragment's requestManager.
 */
package com.albetra.mine.collection;

import android.content.DialogInterface;

class StoreCancelCollectDismissListener implements DialogInterface.OnDismissListener {
    final MyCollectionStoreFragment fragment;

    StoreCancelCollectDismissListener(MyCollectionStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.requestManager.cancelAll("cancelCollect");
    }
}
