/*
 * Receives the reply to a city change request. A success is parsed on a new thread by
 * CityInfoParseRunnable, and a failure shows the network error message.
 */
package com.albetra;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

class CityInfoCallback extends JsonRequestCallback<JSONObject> {
    final FmTmActivityGroup activityGroup;

    CityInfoCallback(FmTmActivityGroup activityGroup) {
        this.activityGroup = activityGroup;
    }

    @Override
    public void onResponse(JSONObject response) {
        final JSONObject res = response;
        // Parsing and the cache file read and write happen off the callback's thread.
        new Thread(new CityInfoParseRunnable(this, res)).start();
    }

    @Override
    public void onErrorResponse(FMutilsError error) {
        super.onErrorResponse(error);
        activityGroup.showMessage(activityGroup
                .getString(R.string.network_error));
    }
}
