/*
 * Left button of the client data error dialog; a click ends the whole app through
 * FmTmApplication.exitApp.
 */
package com.albetra;

import android.util.Log;

import com.albetra.view.CustomDialog;

class ExitAppClickListener implements CustomDialog.LeftClickListener {
    final ClientDataErrorRunnable parent;

    ExitAppClickListener(ClientDataErrorRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick2() {
        // 选择了、我知道了
        Log.e("OMG", "exitall activityGroup");
        FmTmApplication.getInstance().exitApp();
    }
}
