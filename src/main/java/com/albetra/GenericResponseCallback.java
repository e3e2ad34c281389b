/*
 * Callback that only inspects a reply's resCode and changes nothing in the application.
 */
package com.albetra;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

class GenericResponseCallback extends JsonRequestCallback<JSONObject> {
    final FmTmApplication application;

    GenericResponseCallback(FmTmApplication application) {
        this.application = application;
    }

    @Override
    public void onResponse(JSONObject response) {
        // -1 stands for a missing or unreadable resCode, so such replies take the non-zero path
        // below.
        int resCode = -1;
        try {
            resCode = response.getInt("resCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (resCode != 0) {
            try {
                // A missing errmsg key only prints a stack trace.
                response.getString("errmsg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onErrorResponse(FMutilsError error) {
        super.onErrorResponse(error);
    }
}
