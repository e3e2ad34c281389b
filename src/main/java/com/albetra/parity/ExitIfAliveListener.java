/*
 * Left-button handler that calls exit on FMTaobaoActivity only while it is not finishing, so a
 * late click does nothing.
 */
package com.albetra.parity;

import com.albetra.view.CustomDialog;

class ExitIfAliveListener implements CustomDialog.LeftClickListener {
    final FMTaobaoActivity activity;

    ExitIfAliveListener(FMTaobaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick2() {
        if (!activity.isFinishing()) {
            activity.exit();
        }
    }


}
