/*
 * Touch handler that dismisses the photo screen's first-use prompt.
 */
package com.albetra.compare;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

class PhotoTouchListener implements View.OnTouchListener {
	final FMPhotoActivity activity;

	PhotoTouchListener(FMPhotoActivity activity) { this.activity = activity; }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Recycles the prompt bitmap at most once: the null and isRecycled checks skip later
		// touches.
		if (activity.promptBitmap != null && !activity.promptBitmap.isRecycled()) {
			activity.promptBitmap.recycle();
			activity.promptBitmap = null;
		}
		if (activity.tipView != null) {
			activity.tipView.setVisibility(View.GONE);
		}
		SharedPreferences sp = activity.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("cutPhoto", true);
		// commit writes the cutPhoto flag synchronously, and it is rewritten on every touch event.
		editor.commit();
		// Returning false lets the view go on handling the same touch.
		return false;
	}
}
