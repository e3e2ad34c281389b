/*
 * Click handler for the scan screen that resets the scanner configuration and marks the torch as
 * paused, unless the activity is already finishing.
 */
package com.albetra.compare;

import android.view.View;

class CaptureClickListener implements View.OnClickListener {
	final FMCaptureActivity activity;

	CaptureClickListener(FMCaptureActivity activity) { this.activity = activity; }

	@Override
	public void onClick(View v) {
		// 防止取消对话框时activity为finish状态，造成重启预览
		if (!activity.isFinishing()) {
			activity.resetConfig();
			activity.torchPaused = true;
		}
	}
}
