/*
 * Handles the server reply to a comment post from FMCommentActivity. It first cancels the requests
 * tagged FMCommentActivity_post, then branches on resCode. Code 0 with a resContent object opens a
 * non-cancelable dialog whose button passes resContent to CommentResultConfirmListener. Code 0
 * without resContent shows a failure toast and exits. Code 99 shows a dialog whose button calls
 * exitApp, and any other code toasts the server's errmsg and exits.
 */
package com.albetra.parity;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.albetra.R;
import com.albetra.view.CustomDialog;
import com.albetra.view.TextToast;

import org.json.JSONException;
import org.json.JSONObject;

class CommentPostCallback extends JsonRequestCallback<JSONObject> {
    final FMCommentActivity activity;

    CommentPostCallback(FMCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject result) {
        this.activity.requestQueue.cancelAll("FMCommentActivity_post");

        try {
            // getInt and getString throw JSONException when a key is missing or has the wrong
            // type. The empty catch below then ends handling with no dialog, toast or exit.
            int resCode = result.getInt("resCode");
            String resMsg = "";
            if (resCode != 0) {
                resMsg = result.getString("errmsg");
            }

            if (resCode == 0) {
                JSONObject resContent = result.optJSONObject("resContent");
                String showMsg;
                if (resContent != null) {
                    showMsg = this.activity.getString(R.string.FMCommentActivity_comment_ok);
                    CustomDialog dialog = new CustomDialog(this.activity);
                    dialog.setCancelable(false);
                    dialog.setMessage(showMsg);
                    dialog.setLeftButton(this.activity.getString(R.string.ok), new CommentResultConfirmListener(this, resContent));
                    dialog.show();
                } else {
                    TextToast.makeTextToast(this.activity, this.activity.getString(R.string.FMCommentActivity_comment_fail), 0).show();
                    this.activity.exit();
                }
            } else if (resCode == 99) {
                CustomDialog dialog = new CustomDialog(this.activity);
                dialog.setCancelable(false);
                dialog.setMessage(this.activity.getString(R.string.client_data_error));
                dialog.setLeftButton(this.activity.getString(R.string.i_know), new ResetAppOnRetryListener(this));
                dialog.show();
            } else {
                TextToast.makeTextToast(this.activity, resMsg, 0).show();
                this.activity.exit();
            }
        } catch (JSONException e) {
        }

    }

    @Override
    public void onError(FMutilsError error) {
        super.onError(error);
        // On a transport error only the tagged requests are cancelled, and the activity stays
        // open.
        this.activity.requestQueue.cancelAll("FMCommentActivity_post");
    }

}
