/*
 * When the detail progress dialog is dismissed, cancels the activity's requests tagged
 * FMSHOPDETAIl_post. That tag must be spelled exactly as the request was sent.
 */
package com.albetra.parity;

import android.content.DialogInterface;

class ShopDetailDismissListener implements DialogInterface.OnDismissListener {

    final ShopDetailCallback owner;

    ShopDetailDismissListener(ShopDetailCallback callback) {
        owner = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        owner.activity.requestManager.cancelRequests("FMSHOPDETAIl_post");
    }
}
