/*
 * Handler for the two-dimension code screen that closes the activity on message code 561 and
 * ignores all other codes.
 */
package com.albetra.compare;

import android.os.Handler;
import android.os.Message;

class TwoDimensionHandler extends Handler {
	final FMTwoDimensionCodeActivity activity;

	TwoDimensionHandler(FMTwoDimensionCodeActivity activity) { this.activity = activity; }

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 561:
			activity.exit();
			break;
		}
		super.handleMessage(msg);
	}
}
