/*
 * Set button of MessageHandler's network prompt; it opens the system settings screen.
 */
package com.albetra;

import android.content.Intent;

import com.albetra.view.CustomDialog;

class OpenSettingsClickListener implements CustomDialog.LeftClickListener {
    final MessageHandler handler;

    OpenSettingsClickListener(MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick2() {
        try {
            Intent intent = new Intent("android.settings.SETTINGS");
            handler.activityGroup.startActivity(intent);
            // Set only after startActivity returns, so a failed launch leaves locationPending
            // unchanged.
            handler.activityGroup.locationPending = true;
        } catch (Exception e) {
        }
    }
}
