/*
 * Receives a broadcast and applies a custom background to the owning plan-list activity. It loads
 * a fixed image from the application's storage directory into the activity's shared bitmap field.
 * When that field holds a bitmap, the activity's main layout is sized to the screen and painted
 * with it.
 */
package com.albetra.plan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RelativeLayout;

import com.albetra.FmTmApplication;
import com.albetra.R;

import java.io.File;

class BackgroundReceiver extends BroadcastReceiver {
    BackgroundReceiver(FMShoppingPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String path = FmTmApplication.getInstance().getStorageDir() +
            File.separator + "background/3.jpg";

        // If loadBitmap throws, the assignment is skipped and the field keeps its earlier value,
        // so the null check below can still pass with a previously loaded bitmap.
        try {
            activity.bitmap = activity.bitmapLoader.loadBitmap(path);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if (activity.bitmap != null) {
            RelativeLayout main = (RelativeLayout) activity.findViewById(
                R.id.main);

            main.setLayoutParams(new RelativeLayout.LayoutParams(activity.screenWidth,
                activity.screenHeight));
            main.setBackgroundDrawable(new BitmapDrawable(
                activity.bitmap));
        }
    }

    final FMShoppingPlanActivity activity;
}
