/*
 * Callback for the device info request. A success is ignored, and a failure cancels every queued
 * request tagged "deviceInfo" on the group's queue.
 */
package com.albetra;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

class DeviceInfoCallback extends JsonRequestCallback<JSONObject> {
    final FmTmActivityGroup activityGroup;

    DeviceInfoCallback(FmTmActivityGroup activityGroup) {
        this.activityGroup = activityGroup;
    }

    @Override
    public void onResponse(JSONObject response) {
    }

    @Override
    public void onErrorResponse(FMutilsError error) {
        super.onErrorResponse(error);
        activityGroup.requestQueue.cancelAll("deviceInfo");
    }
}
