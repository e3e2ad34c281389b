/*
 * Right dialog button that opens the system location source settings.
 */
package com.albetra;

import android.content.Intent;
import android.provider.Settings;

import com.albetra.view.CustomDialog;

class OpenLocationSettingsListener implements CustomDialog.RightClickListener {
    final FmTmActivityGroup activityGroup;

    OpenLocationSettingsListener(FmTmActivityGroup activityGroup) {
        this.activityGroup = activityGroup;
    }

    @Override
    public void onClick3() {
        // Any failure to start, such as no activity handling the action, is swallowed, and the
        // click does nothing.
        try {
            Intent intent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activityGroup.startActivity(intent);
        } catch (Exception e) {

        }
    }
}
