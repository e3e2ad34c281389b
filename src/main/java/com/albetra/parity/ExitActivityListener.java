/*
 * Left-button handler that calls exit on FMComparePriceActivity when its dialog button is clicked.
 */
package com.albetra.parity;

import com.albetra.view.CustomDialog;

class ExitActivityListener implements CustomDialog.LeftClickListener {
    final FMComparePriceActivity activity;

    ExitActivityListener(FMComparePriceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick2() {
        this.activity.exit();
    }


}
