/*
 * Dialog button handler that opens the phone dialer with the shop's number. It takes the first
 * slash-separated part of detail.getShopTel() and keeps only the ASCII digits. It then starts an
 * ACTION_DIAL intent, which fills in the dialer without placing the call.
 */
package com.albetra.parity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.albetra.R;
import com.albetra.view.CustomDialog;
import com.albetra.view.TextToast;

class ShopDialPhoneListener implements CustomDialog.LeftClickListener {

    final FMShopDetailActivity activity;

    ShopDialPhoneListener(FMShopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick2() {
        //获取String数据
        // Of several slash-separated numbers the first is dialled, the one the page shows.
        String str = this.activity.detail.getShopTel().split("/")[0];
        String tel = "";
        String chs = "";
        // Builds tel one character at a time, keeping only 0-9: "12-34 x5" becomes "12345". An
        // empty shop number gives an empty tel.
        for (int i = 0; i < str.length(); i++) {
            // Both arms take exactly one character; the second covers the last index.
            chs = i + 1 < str.length() ? str.substring(i, i + 1) : str.substring(i);
            if ("0123456789".contains(chs)) {
                tel = tel + chs;
            }
        }

        // With no digits at all nothing happens and no message is shown.
        if (!TextUtils.isEmpty(tel)) {
            try {
                Uri uri = Uri.parse("tel:" + tel);
                Intent intent = new Intent("android.intent.action.DIAL", uri);
                this.activity.startActivity(intent);
            } catch (Exception e) {
                // startActivity throws when no app handles the dial intent, and this toast reports
                // that instead.
                TextToast.makeTextToast(this.activity, this.activity.getString(R.string.FMShopBranchDetailActivity_nonsupport_tel), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
