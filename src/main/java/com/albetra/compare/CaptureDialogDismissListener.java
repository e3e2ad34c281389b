/*
 * Click handler that closes the given dialog and restarts the camera preview with no delay. It
 * does neither if the activity is finishing.
 */
package com.albetra.compare;

import android.app.AlertDialog;
import android.view.View;

class CaptureDialogDismissListener implements View.OnClickListener {
	final FMCaptureActivity activity;
	final AlertDialog dialog;

	CaptureDialogDismissListener(FMCaptureActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		// 防止取消对话框时activity为finish状态，造成重启预览
		if (!activity.isFinishing()) {
			dialog.dismiss();
			activity.restartPreviewAfterDelay(0L);
		}
	}
}
