/*
 * Builds and shows the not-enough-points dialog; it runs when ExchangePointClickListener posts it
 * to the fragment's handler.
 */
package com.albetra.mine.exchange;

import com.albetra.R;
import com.albetra.view.CustomDialog;

class ExchangePointNotEnoughDialog implements Runnable {
	final ExchangePointClickListener parent;
	ExchangePointNotEnoughDialog(ExchangePointClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void run() {
		CustomDialog dialog = new CustomDialog(this.parent.adapter.fragment.storeActivity);
		dialog.setMessage(this.parent.adapter.fragment.getString(R.string.point_not_enough));
		// The earn_point button ends the store activity through ExchangePointEarnCallback; the
		// wait_a_second button has a null listener, so it only closes the dialog.
		dialog.setLeftButton(this.parent.adapter.fragment.getString(R.string.earn_point),
				new ExchangePointEarnCallback(this));
		dialog.setRightButton(this.parent.adapter.fragment.getString(R.string.wait_a_second), null);
		dialog.show();
	}
}
