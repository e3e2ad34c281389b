/*
 * Applies an unread message check reply. It stores the unread forum and comment counts in the
 * application's tab and subTab. It then tells the activity group, used as an Observer, whether
 * anything is unread. Both reply paths first cancel the queued "msgCheck" requests.
 */
package com.albetra;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Observer;

class MsgCheckCallback extends JsonRequestCallback<JSONObject> {
    final FmTmApplication application;

    MsgCheckCallback(FmTmApplication application) {
        this.application = application;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Cancelling first drops any duplicate checks still queued before this reply is processed.
        application.requestQueue.cancelAll("msgCheck");
        // -1 marks a missing resCode, so such a reply changes nothing.
        int resCode = -1;
        try {
            resCode = response.getInt("resCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (resCode == 0) {
            JSONObject resContent = null;
            try {
                resContent = response.getJSONObject("resContent");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Without resContent, tab and subTab keep their previous values, and those values
            // still decide the update below.
            if (resContent != null) {
                try {
                    // A missing count is reset to 0 so a stale count does not carry over.
                    application.tab = resContent.getInt("unreadForum");
                } catch (JSONException e) {
                    application.tab = 0;
                    e.printStackTrace();
                }
                try {
                    application.subTab = resContent
                            .getInt("unreadComment");
                } catch (JSONException e) {
                    application.subTab = 0;
                    e.printStackTrace();
                }
            }
            // Refreshes with true when either count is positive, e.g. tab 0 and subTab 2 gives 2;
            // a non-zero resCode skips the refresh.
            // The group (an Observer) takes the flag in update and calls postRefresh with it.
            if (application.tab + application.subTab > 0) {
                ((Observer) application.activityGroup).update(null, true);
            } else {
                ((Observer) application.activityGroup).update(null, false);
            }
        }
    }

    @Override
    public void onErrorResponse(FMutilsError error) {
        application.requestQueue.cancelAll("msgCheck");
        super.onErrorResponse(error);
    }
}
