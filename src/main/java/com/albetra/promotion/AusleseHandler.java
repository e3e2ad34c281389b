/*
 * Handler tied to one AusleseActivity: a message with code 1 asks the application singleton to
 * continue downloading images for that activity, and any other code is ignored.
 */
package com.albetra.promotion;

import android.os.Handler;
import android.os.Message;

import com.albetra.FmTmApplication;

class AusleseHandler extends Handler {
	final AusleseActivity activity;
	
	AusleseHandler(AusleseActivity activity) {
		super();
		
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 1:
			FmTmApplication.getInstance().continueImageDownload(activity);
			break;
			
		default:
			break;
		}
	}
}
