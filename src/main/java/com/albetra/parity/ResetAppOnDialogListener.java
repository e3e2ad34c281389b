/*
 * Button handler for the resCode 99 dialog of ComparePriceCallback. Clicking it calls exitApp on
 * the FmTmApplication instance.
 */
package com.albetra.parity;

import com.albetra.FmTmApplication;
import com.albetra.view.CustomDialog;

class ResetAppOnDialogListener implements CustomDialog.LeftClickListener {
    final ComparePriceCallback owner;

    ResetAppOnDialogListener(ComparePriceCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick2() {
        FmTmApplication.getInstance().exitApp();
    }


}
