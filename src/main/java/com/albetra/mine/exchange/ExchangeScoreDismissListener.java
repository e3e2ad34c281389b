/*
 * When its dialog is dismissed, cancels the score fragment's pending requests tagged
 * "ExchangeScoreFragment", so closing the dialog also abandons the score-list load.
 */
package com.albetra.mine.exchange;

import android.content.DialogInterface;

class ExchangeScoreDismissListener implements DialogInterface.OnDismissListener {
	final ExchangeScoreFragment fragment;
	ExchangeScoreDismissListener(ExchangeScoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.fragment.requestQueue.cancelRequest("ExchangeScoreFragment");
	}
}
