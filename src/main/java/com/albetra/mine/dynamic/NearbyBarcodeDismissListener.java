/*
 * When the dialog it is attached to is dismissed, cancels every request in the fragment's queue
 * tagged "barcodeLatest".
 */
package com.albetra.mine.dynamic;

import android.content.DialogInterface;

class NearbyBarcodeDismissListener implements DialogInterface.OnDismissListener {
    final NearbyBarcodeFragment fragment;

    NearbyBarcodeDismissListener(NearbyBarcodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.requestQueue.cancelAll("barcodeLatest");
    }
}
