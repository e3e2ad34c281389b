/*
 * Right-button listener that, on click, sends a message with what 3210 to the handler passed to
 * DialogUtils.showPostReturnDialog.
 */
package com.albetra.util;

import android.os.Handler;

import com.albetra.view.CustomDialog;

final class PostReturnConfirmListener implements CustomDialog.RightClickListener {

	final Handler handler;

	PostReturnConfirmListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick3() {
		handler.obtainMessage(3210).sendToTarget();
	}
}
