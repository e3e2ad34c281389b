/*
 * Dialog left-button handler that calls FMShopDetailActivity.exit on click.
 */
package com.albetra.parity;

import com.albetra.view.CustomDialog;

class ShopDetailExitListener implements CustomDialog.LeftClickListener {

    final FMShopDetailActivity activity;

    ShopDetailExitListener(FMShopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick2() {
        this.activity.exit();
    }
}
