/*
 * Switches the detail activity into full screen for every message it receives, whatever the
 * message contains.
 */
package com.albetra.promotion;

import android.os.Handler;
import android.os.Message;

class DMDetailHandler extends Handler {
	
	final DMDetailActivity activity;
	
	DMDetailHandler(DMDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.setFullScreen(true);
	}

}
