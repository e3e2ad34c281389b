/*
 * Interprets the server answer to a reply submission. resCode 0 hands the reply parsed from
 * resContent to the activity's handler as message 5, which closes the screen. Any other code, an
 * unreadable answer or a network error leaves the screen open, re-enables the send button and
 * shows a data error, the server's errmsg or an offline toast.
 */
package com.albetra.parity;

import android.widget.Toast;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.albetra.R;
import com.albetra.util.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ReplySubmitCallback extends JsonRequestCallback<JSONObject> {
    final FMReplyActivity activity;

    ReplySubmitCallback(FMReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // -1 stands for a missing resCode; such an answer then goes through the errmsg path.
        int i = -1;
        try {
            i = response.getInt("resCode");
        } catch (JSONException codeException) {
            codeException.printStackTrace();
        }
        String str = null;
        try {
            // errmsg is read only for a nonzero code. If it is missing, a data error is shown and the
            // send button is made clickable again.
            if (i != 0) {
                str = response.getString("errmsg");
            }
        } catch (JSONException messageException) {
            messageException.printStackTrace();
            DialogUtils.showDataError(activity);
            activity.sendButton.setClickable(true);
            return;
        }
        if (i == 0) {
            JSONObject resContent = response.optJSONObject("resContent");
            // optJSONObject gives null when resContent is absent; whatever parseReply returns
            // becomes message 5's object.
            activity.handler.obtainMessage(5, FMReplyActivity.parseReply(resContent)).sendToTarget();
        } else if (i == 99) {
            DialogUtils.showDataError(activity);
            activity.sendButton.setClickable(true);
        } else {
            DialogUtils.showMessage(activity, str);
            activity.sendButton.setClickable(true);
        }
    }

    @Override
    public void onError(FMutilsError error) {
        // After the base handling, the button is re-enabled so the user can send again, and the
        // home_offline_mode text is shown.
        super.onError(error);
        activity.sendButton.setClickable(true);
        Toast.makeText(activity, activity.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
    }
}
