/*
 * Left-button handler for the code-99 dialog of ShopDetailCallback; a click exits the whole app
 * through FmTmApplication.exitApp.
 */
package com.albetra.parity;

import com.albetra.FmTmApplication;
import com.albetra.view.CustomDialog;

class ShopDetailRetryListener implements CustomDialog.LeftClickListener {

    final ShopDetailCallback owner;

    ShopDetailRetryListener(ShopDetailCallback callback) {
        owner = callback;
    }

    @Override
    public void onClick2() {
        FmTmApplication.getInstance().exitApp();
    }
}
