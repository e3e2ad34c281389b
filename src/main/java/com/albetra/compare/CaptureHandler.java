/*
 * Routes each message by its what code to one call on the capture activity. Code 1694 finishes
 * camera setup only while the activity is not finishing. Code 1521 requests a barcode when arg1 is
 * 1 and a plan barcode when arg1 is 2.
 */
package com.albetra.compare;

import android.os.Handler;
import android.os.Message;

class CaptureHandler extends Handler {
	final FMCaptureActivity captureActivity;
	
	CaptureHandler(FMCaptureActivity activity) {
		captureActivity = activity;
	}
	
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case 1 :
				captureActivity.resetConfig();
				break;
			case 1694 :
				if (!captureActivity.isFinishing()) {
					captureActivity.finishCameraInit();
				}
				break;
			case 1521 :
				int type = message.arg1;
				if (type == 1) {
					captureActivity.requestBarcode();
				} else if (type == 2) {
					captureActivity.requestPlanBarcode();
				}
				break;
			case 1697 :
				captureActivity.initViews();
				break;
			case 1520 :
				captureActivity.restartPreviewAfterDelay(0L);
				break;
		}
		super.handleMessage(message);
	}
}
