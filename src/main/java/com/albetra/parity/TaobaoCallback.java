/*
 * Drives the list request for FMTaobaoActivity. onStart shows progressDialog with a
 * CancelDialogListener and hides errorView, and both onSuccess and onError dismiss the dialog.
 * Code 0 parses the payload into activity.entity, copies its total count to totalNum and calls
 * showList, unless the entity's error flag is set. Code 99 shows a blocking dialog with a
 * ResetAppListener button, and other codes show the server's errmsg.
 */
package com.albetra.parity;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.albetra.R;
import com.albetra.view.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

class TaobaoCallback extends JsonRequestCallback<JSONObject> {

    final FMTaobaoActivity activity;

    TaobaoCallback(FMTaobaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.activity.progressDialog.show();
        this.activity.progressDialog.setOnCancelListener(new CancelDialogListener(this));
        this.activity.errorView.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        String resMsg = "";
        int resCode = -1;
        // The dialog is dismissed first so that no result path leaves it on screen.
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
        try {
            resCode = jsonObject.getInt("resCode");
            if (resCode != 0) {
                resMsg = jsonObject.getString("errmsg");
            }

        } catch (JSONException e) {
            this.activity.showError(this.activity.getString(R.string.data_error));
            // Returning here means a missing resCode or errmsg produces exactly one message. For
            // other codes resMsg therefore always holds the server text below.
            return;
        }
        if (resCode == 0) {
            this.activity.entity = JSON.parseObject(jsonObject.toString(), new TaobaoEntityTypeRef(this)).getResContent();
            if (this.activity.entity.getError()) {
                this.activity.showError(this.activity.getString(R.string.data_error));
            } else {
                // totalNum changes only on an error-free result; an error result leaves the
                // previous value in place.
                this.activity.totalNum = this.activity.entity.getTotalNum();
                this.activity.showList();
            }

        } else if (resCode == 99) {
            CustomDialog customDialog = new CustomDialog(this.activity);
            customDialog.setCancelable(false);
            customDialog.setMessage(this.activity.getString(R.string.client_data_error));
            customDialog.setLeftButton(this.activity.getString(R.string.i_know), new ResetAppListener(this));
            customDialog.show();
        } else {
            this.activity.showError(resMsg);
        }
    }

    @Override
    public void onError(FMutilsError fMutilsError) {
        super.onError(fMutilsError);
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
        // A failed request shows errorView instead of a message; onStart hides it again on the
        // next attempt.
        this.activity.errorView.setVisibility(View.VISIBLE);
    }
}
