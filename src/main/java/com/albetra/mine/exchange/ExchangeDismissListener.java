/*
 * Cancels requests in the exchange activity's queue tagged with its exchangeType once the dialog
 * this listener is set on is dismissed.
 */
package com.albetra.mine.exchange;

import android.content.DialogInterface;

/**
 * 兑换对话框消失
 */
class ExchangeDismissListener implements DialogInterface.OnDismissListener {

	final ExchangeActivity activity;

	ExchangeDismissListener(ExchangeActivity act) {
		this.activity = act;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.requestQueue.cancelAll(activity.exchangeType);
	}

}
