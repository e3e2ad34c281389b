/*
 * Closes the progress dialog, then calls exit on the activity that owns it.
 */
package com.albetra.view;

import android.view.View;

class ProgressDialogCloseListener implements View.OnClickListener {

    final ProgressDialog dialog;

    ProgressDialogCloseListener(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.activity.exit();
    }
}
