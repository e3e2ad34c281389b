/*
 * Click listener that hands every click to the store fragment's cancelCollections method, keeping
 * only a reference to that fragment.
 */
package com.albetra.mine.collection;

import android.view.View;

class StoreButtonClickListener implements View.OnClickListener {
    final MyCollectionStoreFragment fragment;

    StoreButtonClickListener(MyCollectionStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 删除选中的收藏
        fragment.cancelCollections();
    }
}
