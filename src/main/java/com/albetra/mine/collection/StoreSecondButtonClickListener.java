/*
 * Click listener that hands every click to the store fragment's clearAllCollections method,
 * keeping only a reference to that fragment.
 */
package com.albetra.mine.collection;

import android.view.View;

class StoreSecondButtonClickListener implements View.OnClickListener {
    final MyCollectionStoreFragment fragment;

    StoreSecondButtonClickListener(MyCollectionStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.clearAllCollections();
    }
}
