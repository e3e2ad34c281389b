/*
 * Attached to the store fragment's loading dialog by requestCollections. Dismissing the dialog
 * cancels queued requests tagged myCollect, which is the tag that method sets.
 */
package com.albetra.mine.collection;

import android.content.DialogInterface;

class MyCollectionDismissListener implements DialogInterface.OnDismissListener {
    final MyCollectionStoreFragment fragment;
    
    MyCollectionDismissListener(MyCollectionStoreFragment myCollectionStoreFragment) {
        fragment = myCollectionStoreFragment;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.requestManager.cancelAll("myCollect");
    }
}
