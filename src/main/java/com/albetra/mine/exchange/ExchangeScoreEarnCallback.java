/*
 * Left-button action of the not-enough-points dialog on the score detail screen; it ends that
 * activity through finishWithResult.
 */
package com.albetra.mine.exchange;

import com.albetra.view.CustomDialog;

class ExchangeScoreEarnCallback implements CustomDialog.LeftClickListener
{
	final ExchangeScoreClickListener parent;

	ExchangeScoreEarnCallback(ExchangeScoreClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick2() {
		this.parent.activity.finishWithResult();
	}
}
