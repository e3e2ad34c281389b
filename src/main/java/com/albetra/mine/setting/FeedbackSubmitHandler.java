/*
 * Turns the feedback submission outcome into UI on the handler's thread. Message 0 carries the
 * JSON response and message 1 marks a failed request; both first dismiss the activity's progress
 * dialog. A resCode of 0 closes the activity through exit; otherwise the server's errmsg is
 * toasted when present.
 */
package com.albetra.mine.setting;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;

import org.json.JSONException;
import org.json.JSONObject;

class FeedbackSubmitHandler extends Handler {
    final FeedbackActivity activity;

    FeedbackSubmitHandler(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                if (this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.dismiss();
                }
                JSONObject data = (JSONObject) msg.obj;
                // Starting at -1 means a missing or non-integer resCode, which makes getInt throw,
                // counts as failure rather than success.
                int resCode = -1;
                try {
                    resCode = data.getInt("resCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (resCode == 0) {
                    this.activity.exit();
                    return;
                }
                // message stays null when errmsg is absent; TextUtils.isEmpty treats null and an
                // empty string alike, so neither shows a toast.
                String message = null;
                try {
                    message = data.getString("errmsg");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case 1:
                if (this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.dismiss();
                }
                // Version code 211 gets a fixed literal message; every other version shows the
                // home_offline_mode string resource.
                if (FmTmApplication.getInstance().getVersionCode() == 211) {
                    Toast.makeText(this.activity, "提交失败", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this.activity, this.activity.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                return;
        }
    }
}
