/*
 * Left-button action of the not-enough-points dialog; it walks back through the dialog, click
 * listener and adapter to reach the store activity and calls its finishWithResult.
 */
package com.albetra.mine.exchange;

import com.albetra.view.CustomDialog;

class ExchangePointEarnCallback implements CustomDialog.LeftClickListener
{
	final ExchangePointNotEnoughDialog parent;

	ExchangePointEarnCallback(ExchangePointNotEnoughDialog parent) {
		this.parent = parent;
	}

	@Override
	public void onClick2() {
		this.parent.parent.adapter.fragment.storeActivity.finishWithResult();
	}
}
