/*
 * Shows a dialog with the given message and a single OK button with no listener. Being a Runnable,
 * it can be posted to the UI thread.
 */
package com.albetra;

import com.albetra.view.CustomDialog;

class ShowMessageRunnable implements Runnable {
    final FmTmActivityGroup activityGroup;
    final String message;

    ShowMessageRunnable(FmTmActivityGroup activityGroup, String message) {
        this.activityGroup = activityGroup;
        this.message = message;
    }

    @Override
    public void run() {
        CustomDialog dialog = new CustomDialog(activityGroup);
        dialog.setMessage(message);
        dialog.setLeftButton(activityGroup.getString(R.string.ok), null);
        dialog.show();
    }
}
