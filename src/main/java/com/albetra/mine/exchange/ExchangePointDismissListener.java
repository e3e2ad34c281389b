/*
 * When the dialog it is attached to is dismissed, cancels the point fragment's pending requests
 * tagged "ExchangePointFragment", so closing the dialog stops the list load.
 */
package com.albetra.mine.exchange;

import android.content.DialogInterface;

class ExchangePointDismissListener implements
		DialogInterface.OnDismissListener {
	final ExchangePointFragment fragment;
	ExchangePointDismissListener(ExchangePointFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		fragment.requestQueue.cancelRequest(
				"ExchangePointFragment");
	}
}
