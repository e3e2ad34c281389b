/*
 * When its dialog closes, all requests tagged "TopicGoodsActivity" on the activity's second
 * request queue are cancelled.
 */
package com.albetra.home;

import android.content.DialogInterface;

class TopicGoodsDismissListener implements DialogInterface.OnDismissListener {
	final TopicGoodsActivity activity; 
	TopicGoodsDismissListener(TopicGoodsActivity activity){
		this.activity = activity;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.requestQueue2.cancelAll("TopicGoodsActivity");

	}
}
