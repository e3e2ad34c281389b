/*
 * Drives the shop-detail request for FMShopDetailActivity. onStart shows detailDialog and hides
 * errorView, and both onSuccess and onError dismiss the dialog. Code 0 parses the payload into
 * activity.detail and calls showDetail unless its error flag is set. Code 99 shows a blocking
 * dialog that exits the app, other codes show a generic error, and a failed request shows
 * errorView.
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

class ShopDetailCallback extends JsonRequestCallback<JSONObject> {

    final FMShopDetailActivity activity;

    ShopDetailCallback(FMShopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.activity.detailDialog.show();
        // Dismissing this dialog, whether by the user or by this callback, cancels requests tagged
        // FMSHOPDETAIl_post through ShopDetailDismissListener.
        this.activity.detailDialog.setOnDismissListener(new ShopDetailDismissListener(this));
        this.activity.errorView.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        int resCode = -1;
        if (this.activity.detailDialog != null && this.activity.detailDialog.isShowing()) {
            // The dialog is dismissed before parsing, so it is gone on every result path.
            this.activity.detailDialog.dismiss();
        }
        try {
            resCode = jsonObject.getInt("resCode");
            if (resCode != 0) {
                jsonObject.getString("errmsg");
            }
        } catch (JSONException e) {
            // There is no return here: if resCode could not be read it stays -1, and the final
            // else shows data_error a second time.
            this.activity.showError(this.activity.getString(R.string.data_error));
        }
        if (resCode == 0) {
            this.activity.detail = JSON.parseObject(jsonObject.toString(), new ShopDetailTypeRef(this)).getResContent();
            if (activity.detail.getError()) {
                activity.showError(activity.getString(R.string.data_error));
            } else {
                activity.showDetail();
            }
        }  else if(resCode == 99){
            CustomDialog customDialog = new CustomDialog(this.activity);
            customDialog.setCancelable(false);
            customDialog.setMessage(this.activity.getString(R.string.client_data_error));
            customDialog.setLeftButton(this.activity.getString(R.string.i_know),new ShopDetailRetryListener(this));
            customDialog.show();
        } else{
            this.activity.showError(this.activity.getString(R.string.data_error));
        }
    }

    @Override
    public void onError(FMutilsError fMutilsError) {
        super.onError(fMutilsError);
        if (this.activity.detailDialog != null && this.activity.detailDialog.isShowing()) {
            this.activity.detailDialog.dismiss();
        }
        // errorView is the only failure feedback on this path; onStart hides it again on the next
        // attempt.
        this.activity.errorView.setVisibility(View.VISIBLE);
    }
}
