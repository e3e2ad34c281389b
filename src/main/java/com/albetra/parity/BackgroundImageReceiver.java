/*
 * On each broadcast it receives, it loads background/1.jpg from the app storage directory through
 * the activity's cornerBitmapMaker and keeps the result in headBitmap. When a bitmap is present,
 * it sizes the main layout to the full screen and draws the bitmap as its background.
 */
package com.albetra.parity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RelativeLayout;

import com.albetra.FmTmApplication;
import com.albetra.R;

import java.io.File;

class BackgroundImageReceiver extends BroadcastReceiver {
    final FMComparePriceActivity activity;

    BackgroundImageReceiver(FMComparePriceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String backgroundPath = FmTmApplication.getInstance().getStorageDir() + File.separator + "background/1.jpg";

        try {
            // A failed load is only logged and headBitmap keeps whatever it held before, so the
            // check below can still apply an earlier bitmap.
            this.activity.headBitmap = this.activity.cornerBitmapMaker.loadBitmap(backgroundPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.activity.headBitmap != null) {
            RelativeLayout rl = (RelativeLayout) this.activity.findViewById(R.id.main);
            rl.setLayoutParams(new RelativeLayout.LayoutParams(FmTmApplication.getInstance().getScreenWidth(), FmTmApplication.getInstance().getScreenHeight()));
            rl.setBackgroundDrawable(new BitmapDrawable(this.activity.headBitmap));
        }

    }

}
