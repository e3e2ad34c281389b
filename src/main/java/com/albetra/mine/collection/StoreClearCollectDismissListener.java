/*
 * When its dialog is dismissed, cancels every request tagged "clearCollect" in the store
 * fragment's requestManager.
 */
package com.albetra.mine.collection;

import android.content.DialogInterface;

class StoreClearCollectDismissListener implements DialogInterface.OnDismissListener {
    final MyCollectionStoreFragment fragment;

    StoreClearCollectDismissListener(MyCollectionStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.requestManager.cancelAll("clearCollect");
    }
}
