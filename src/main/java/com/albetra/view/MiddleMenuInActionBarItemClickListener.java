/*
 * Selects its item in the action bar menu: selectedIndex is set before updateSelection redraws,
 * then the item listener receives the same index.
 */
package com.albetra.view;

import android.view.View;

class MiddleMenuInActionBarItemClickListener implements View.OnClickListener {

    final MiddleMenuInActionBar bar;
    final int index;

    MiddleMenuInActionBarItemClickListener(MiddleMenuInActionBar bar, int index) {
        this.bar = bar;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
    	bar.selectedIndex = index;
    	bar.updateSelection();
        bar.onItemClickListener.onItemClick(index);
    }
}
