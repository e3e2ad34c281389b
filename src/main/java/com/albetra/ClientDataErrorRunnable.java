/*
 * Shows a client data error dialog that cannot be cancelled; its only button, "i know", exits the
 * whole app through ExitAppClickListener. It must run on a thread that may show dialogs.
 */
package com.albetra;

import com.albetra.view.CustomDialog;

class ClientDataErrorRunnable implements Runnable {
    final FmTmActivityGroup activityGroup;

    ClientDataErrorRunnable(FmTmActivityGroup activityGroup) {
        this.activityGroup = activityGroup;
    }

    @Override
    public void run() {
        CustomDialog dialog = new CustomDialog(activityGroup);
        dialog.setCancelable(false);
        dialog.setMessage(activityGroup
                .getString(R.string.client_data_error));
        dialog.setLeftButton(activityGroup.getString(R.string.i_know),
                new ExitAppClickListener(this));
        dialog.show();
    }
}
