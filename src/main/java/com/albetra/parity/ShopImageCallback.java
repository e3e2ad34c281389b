/*
 * Receives the shop image for FMShopDetailActivity and shows it in shopImage. The first bitmap
 * received is kept in shopBitmap. Once one is held, a newly delivered bitmap is recycled and the
 * held one is shown again. On error a fallback logo is loaded only when nothing is held yet.
 */
package com.albetra.parity;

import android.graphics.Bitmap;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.albetra.R;

class ShopImageCallback extends JsonRequestCallback<Bitmap> {

    final FMShopDetailActivity activity;

    ShopImageCallback(FMShopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        if (this.activity.shopBitmap == null) {
            this.activity.shopBitmap = bitmap;
        } else if (bitmap != null && !bitmap.isRecycled()) {
            // A bitmap that will not be displayed is recycled right away to free its pixel memory.
            bitmap.recycle();
        }
        this.activity.shopImage.setImageBitmap(this.activity.shopBitmap);
    }

    @Override
    public void onError(FMutilsError fMutilsError) {
        super.onError(fMutilsError);
        if (this.activity.shopBitmap == null) {
            this.activity.shopBitmap = this.activity.imageLoader.getBitmap(R.drawable.logo_load_fail);
        }
        this.activity.shopImage.setImageBitmap(this.activity.shopBitmap);
    }
}
