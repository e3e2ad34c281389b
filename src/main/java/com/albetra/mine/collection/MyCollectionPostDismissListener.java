/*
 * When the dialog it listens to is dismissed, cancels requests tagged cancelCollect that are still
 * queued on MyCollectionPostFragment's requestQueue.
 */
package com.albetra.mine.collection;

import android.content.DialogInterface;

class MyCollectionPostDismissListener implements DialogInterface.OnDismissListener {
    final MyCollectionPostFragment fragment;
    
    MyCollectionPostDismissListener(MyCollectionPostFragment myCollectionPostFragment) {
        fragment = myCollectionPostFragment;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.requestQueue.cancelAll("cancelCollect");
    }
}
