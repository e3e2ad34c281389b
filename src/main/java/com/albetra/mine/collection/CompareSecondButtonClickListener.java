/*
 * Click listener that hands every click to the fragment's clearCollection method, keeping only a
 * reference to that fragment.
 */
package com.albetra.mine.collection;

import android.view.View;

class CompareSecondButtonClickListener implements View.OnClickListener {
    final MyCollectionCompareFragment fragment;

    CompareSecondButtonClickListener(MyCollectionCompareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.clearCollection();
    }
}
