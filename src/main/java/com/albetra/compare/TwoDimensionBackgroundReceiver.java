/*
 * Broadcast receiver that reloads background/1.jpg from the app storage directory and applies it
 * as the main layout's background.
 */
package com.albetra.compare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RelativeLayout;

import com.albetra.FmTmApplication;
import com.albetra.R;

import java.io.File;

class TwoDimensionBackgroundReceiver extends BroadcastReceiver {
	final FMTwoDimensionCodeActivity activity;

	TwoDimensionBackgroundReceiver(FMTwoDimensionCodeActivity activity) { this.activity = activity; }

	@Override
	public void onReceive(Context context, Intent intent) {
		String bgPath = FmTmApplication.getInstance().getStorageDir() + File.separator + "background/1.jpg";
		try {
			// If loading throws, the field keeps its previous bitmap, which is then applied again.
			// If it returns null, nothing changes.
			activity.background = activity.imageLoader.loadBitmap(bgPath);
		} catch (Exception e) {

		}
		if (activity.background != null) {
			RelativeLayout mainView = (RelativeLayout) activity.findViewById(R.id.main);
			// The layout is sized to the full screen width and height so the image covers the
			// whole screen.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					FmTmApplication.getInstance().getScreenWidth(),
					FmTmApplication.getInstance().getScreenHeight());
			mainView.setLayoutParams(lp);
			mainView.setBackgroundDrawable(new BitmapDrawable(activity.background));
		}
	}
}
