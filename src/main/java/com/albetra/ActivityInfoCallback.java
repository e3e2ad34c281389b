/*
 * Handles the reply to the activity group's start-info request: the reply goes to the group as a
 * raw string, then it may trigger the city check and a message check, while a failure shows one
 * network toast and notifies the home screen.
 */
package com.albetra;

import android.util.Log;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.albetra.home.HomeActivity;

import org.json.JSONObject;

class ActivityInfoCallback extends JsonRequestCallback<JSONObject> {
    final FmTmActivityGroup activityGroup;

    ActivityInfoCallback(FmTmActivityGroup activityGroup) {
        this.activityGroup = activityGroup;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.e("OMG", response.toString());
        activityGroup.handleStartInfo(response.toString(), false);
        // 定位成功
        if (FmTmApplication.getInstance().getLocation() != null) {
            // Message 100 asks the group's handler to run the city change check, which reads the
            // current location, hence this guard.
            FmTmActivityGroup.messageHandler.obtainMessage(100)
                    .sendToTarget();
        }
        FmTmApplication.getInstance().checkMessages();
    }

    @Override
    public void onErrorResponse(FMutilsError error) {
        super.onErrorResponse(error);
        // serverBusy is set before the toast is posted, so later failures skip the toast while it
        // stays true.
        if (!activityGroup.serverBusy) {
            activityGroup.serverBusy = true;
            activityGroup.runOnUiThread(new NetworkErrorToast(this));
        }
        if (HomeActivity.handler != null) {
            HomeActivity.handler.obtainMessage(2).sendToTarget();
        }
    }
}
