/*
 * Left-button handler used by TaobaoCallback that calls exitApp on the FmTmApplication instance
 * when clicked.
 */
package com.albetra.parity;

import com.albetra.FmTmApplication;
import com.albetra.view.CustomDialog;

class ResetAppListener implements CustomDialog.LeftClickListener {
    final TaobaoCallback owner;

    ResetAppListener(TaobaoCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick2() {
        FmTmApplication.getInstance().exitApp();
    }


}
