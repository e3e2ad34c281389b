/*
 * Switches the store activity between its score tab (menu index 0) and point tab (index 1); any
 * other index does nothing.
 */
package com.albetra.mine.exchange;

import com.albetra.view.MiddleMenu;

class ExchangeStoreMenuListener implements MiddleMenu.OnItemClickListener {
	final ExchangeStoreActivity activity;
	ExchangeStoreMenuListener(ExchangeStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int index) {
		switch (index) {
		case 0:
			this.activity.showScoreTab();
			break;
		case 1:
			this.activity.showPointTab();
			break;
		default:
			break;
		}
	}
}
