/*
 * Callback for uploading start info: resCode 0 sets the group's startInfoUploaded, and a failure
 * cancels the queued "startInfo" requests.
 */
package com.albetra;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

class StartInfoCallback extends JsonRequestCallback<JSONObject> {
    final FmTmActivityGroup activityGroup;

    StartInfoCallback(FmTmActivityGroup activityGroup) {
        this.activityGroup = activityGroup;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Any other resCode leaves the flag as it was, and a missing resCode only prints a
            // stack trace.
            if (response.getInt("resCode") == 0) {
                activityGroup.startInfoUploaded = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(FMutilsError error) {
        super.onErrorResponse(error);
        activityGroup.requestQueue.cancelAll("startInfo");
    }
}
