/*
 * When its dialog is cancelled, it calls cancelAll with an empty tag on the requestManager of the
 * owning callback's activity.
 */
package com.albetra.parity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {
    final TaobaoCallback owner;

    CancelDialogListener(TaobaoCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.owner.activity.requestManager.cancelAll("");
    }


}
