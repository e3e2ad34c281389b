/*
 * Click listener that hands every click straight to the fragment's cancelCollection method,
 * keeping only a reference to that fragment.
 */
package com.albetra.mine.collection;

import android.view.View;

class CompareButtonClickListener implements View.OnClickListener {
    final MyCollectionCompareFragment fragment;

    CompareButtonClickListener(MyCollectionCompareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.cancelCollection();
    }
}
