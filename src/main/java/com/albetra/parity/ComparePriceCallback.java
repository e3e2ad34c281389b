/*
 * Runs the price comparison request for FMComparePriceActivity. onStart shows the loading dialog,
 * arms it to cancel Compare_post requests on dismissal, and hides the error view, and both
 * outcomes dismiss that dialog again. A resCode 0 reply is parsed with fastjson into
 * FMComparePriceEntity and stored with its raw JSON before the price view is built. Code 99 offers
 * an app exit, code 3 swaps in FMNoGoodsPriceActivity, and any other code shows a data error
 * alert. A transport error shows the error view.
 */
package com.albetra.parity;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.albetra.R;
import com.albetra.compare.FMNoGoodsPriceActivity;
import com.albetra.entity.FMComparePriceEntity;
import com.albetra.view.CustomDialog;

import org.json.JSONObject;

class ComparePriceCallback extends JsonRequestCallback<JSONObject> {
    final FMComparePriceActivity activity;

    ComparePriceCallback(FMComparePriceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.activity.loadingDialog.show();
        this.activity.loadingDialog.setOnDismissListener(new PostDismissListener2(this));
        this.activity.errorView.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(JSONObject result) {
        // Dismissing here also fires PostDismissListener2, which cancels any remaining
        // Compare_post requests.
        if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
            this.activity.loadingDialog.dismiss();
        }
        // optInt yields 0 when resCode is absent, so a reply without it takes the success path.
        int resCode = result.optInt("resCode");
        String resMsg = "";
        if (resCode != 0) {
            resMsg = result.optString("errmsg");
        }

        if (resCode == 0) {
            FMComparePriceEntity entity = JSON.parseObject(result.toString(), new ComparePriceParseTypeRef(this)).getResContent();
            this.activity.priceEntity = entity;
            this.activity.dataJson = result.toString();
            // When the parsed entity reports an error, only the alert is shown; no view is built
            // and the options menu is not refreshed.
            if (this.activity.priceEntity.getError()) {
                this.activity.showAlert(this.activity.getString(R.string.data_error));
            } else {
                this.activity.buildPriceView();
                this.activity.invalidateOptionsMenu();
            }
        } else if (resCode == 99) {
            CustomDialog dialog = new CustomDialog(this.activity);
            dialog.setCancelable(false);
            dialog.setMessage(this.activity.getString(R.string.client_data_error));
            dialog.setLeftButton(this.activity.getString(R.string.i_know), new ResetAppOnDialogListener(this));
            dialog.show();
        } else if (resCode == 3) {
            FMNoGoodsPriceActivity mFMNoGoodsPriceActivity = new FMNoGoodsPriceActivity();
            this.activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainLayout, mFMNoGoodsPriceActivity).commit();
        } else {
            this.activity.showAlert(this.activity.getString(R.string.data_error));
        }

    }

    @Override
    public void onError(FMutilsError error) {
        super.onError(error);
        if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
            this.activity.loadingDialog.dismiss();
        }
        this.activity.errorView.setVisibility(View.VISIBLE);
    }

}
