/*
 * Click handler that forwards any click on its view to FMShopDetailActivity.openDm, whichever view
 * it is.
 */
package com.albetra.parity;

import android.view.View;

class ShopDetailClickListener implements View.OnClickListener {

    final FMShopDetailActivity activity;

    ShopDetailClickListener(FMShopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.openDm();
    }
}
