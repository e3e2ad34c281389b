/*
 * Runs location-related prompts for the activity group on the thread of its Looper. Message 100
 * runs the city change check and may offer a switch to the located city. Message 101 prompts once
 * to open the system settings. Other codes fall through to the base handler.
 */
package com.albetra;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.albetra.view.CustomDialog;

class MessageHandler extends Handler {
    final FmTmActivityGroup activityGroup;

    MessageHandler(FmTmActivityGroup activityGroup) {
        this.activityGroup = activityGroup;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                // While the group is finishing, no dialog is shown and the city code is updated
                // directly, without asking.
                if (!activityGroup.isFinishing()) {
                    CityStateManager cityStateManager = CityStateManager.getInstance();
                    // When this returns true it has already stored the current city and the shown
                    // flag, so the dialog appears once per province change.
                    if (cityStateManager.shouldShowCityChange()) {
                        String city = FmTmApplication.getInstance().getLocation().getCity();
                        CustomDialog dialog = new CustomDialog(activityGroup);
                        dialog.setMessage(String.format(
                                activityGroup.getString(R.string.auto_change_city),
                                city));
                        // Yes retries through updateCityCode, while No has no listener attached.
                        dialog.setRightButton(activityGroup.getString(R.string.yes),
                                new RetryCityCheckListener(this));
                        dialog.setLeftButton(activityGroup.getString(R.string.no), null);
                        dialog.show();
                    }
                } else {
                    activityGroup.updateCityCode();
                }
                break;
            case 101:
                if (!activityGroup.isFinishing()) {
                    SharedPreferences settings = activityGroup.getSharedPreferences("settings",
                            Context.MODE_PRIVATE);
                    // The "gps" key doubles as a shown marker. It is filled before the dialog, so
                    // later 101 messages skip the prompt.
                    if (TextUtils.isEmpty(settings.getString("gps", ""))) {
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("gps", activityGroup.getString(R.string.beijing));
                        editor.commit();
                        CustomDialog dialog = new CustomDialog(activityGroup);
                        dialog.setMessage(activityGroup
                                .getString(R.string.please_open_network));
                        // Set opens the system settings and marks a location update as pending.
                        dialog.setLeftButton(activityGroup.getString(R.string.set),
                                new OpenSettingsClickListener(this));
                        dialog.setRightButton(activityGroup.getString(R.string.cancel),
                                null);
                        dialog.show();
                    }
                } else {
                    // A finishing group gets a short toast instead of a dialog.
                    Toast.makeText(activityGroup,
                            activityGroup.getString(R.string.location_fail),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
