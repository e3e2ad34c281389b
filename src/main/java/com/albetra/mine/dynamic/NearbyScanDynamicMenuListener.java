/*
 * Switches the scan dynamic screen between its two fragments from the middle menu. Item 0 shows
 * the barcode fragment, item 1 the comment fragment, and any other index does nothing.
 */
package com.albetra.mine.dynamic;

import com.albetra.view.MiddleMenu;

class NearbyScanDynamicMenuListener implements MiddleMenu.OnItemClickListener {
    final NearbyScanDynamicActivity activity;

    NearbyScanDynamicMenuListener(NearbyScanDynamicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int index) {
        switch (index) {
            case 0:
                this.activity.showBarcodeFragment();
                return;
            case 1:
                this.activity.showCommentFragment();
                return;
            default:
                return;
        }
    }
}
