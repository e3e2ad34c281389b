/*
 * On each broadcast it receives, it loads a background image from a fixed path under the
 * application's storage directory into the activity's planBitmap field. If that field then holds a
 * bitmap, it sizes the detail screen's root layout to the activity's screen width and height and
 * paints the image on it.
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

class PlanDetailBackgroundReceiver extends BroadcastReceiver {

	final FMShoppingPlanDetailActivity activity;

	PlanDetailBackgroundReceiver(FMShoppingPlanDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String path = FmTmApplication.getInstance().getStorageDir()
				+ File.separator + "background/3.jpg";
		try {
			activity.planBitmap = activity.dataHelper.loadBitmap(path);
		} catch (Exception e) {
			// A failed load only prints the stack trace.
			e.printStackTrace();
		}
		// After a failed load the field still holds any earlier bitmap, and that bitmap is applied
		// again.
		if (activity.planBitmap != null) {
			RelativeLayout layout = (RelativeLayout) activity
					.findViewById(R.id.main);
			layout.setLayoutParams(new RelativeLayout.LayoutParams(activity.screenWidth,
					activity.screenHeight));
			layout.setBackgroundDrawable(new BitmapDrawable(
					activity.planBitmap));
		}
	}

}
