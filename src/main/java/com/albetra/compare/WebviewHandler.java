/*
 * Sets the web activity's collect flags from message codes. Codes 162 and 271 mark the e-shop item
 * as collected or not, and 2713 and 2714 do the same for the Taobao item. Every message then
 * refreshes the menu icon.
 */
package com.albetra.compare;

import android.os.Handler;
import android.os.Message;

class WebviewHandler extends Handler {
	final FMWebviewActivity webviewActivity;
	
	WebviewHandler(FMWebviewActivity activity) {
		webviewActivity = activity;
	}
	
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case 162 :
				webviewActivity.eshopItem.setIsCollect(1);
				break;
			case 271 :
				webviewActivity.eshopItem.setIsCollect(0);
				break;
			case 2713 :
				webviewActivity.taobaoItem.setIsCollect(1);
				break;
			case 2714 :
				webviewActivity.taobaoItem.setIsCollect(0);
				break;
		}
		webviewActivity.invalidateOptionsMenu();
	}
}
