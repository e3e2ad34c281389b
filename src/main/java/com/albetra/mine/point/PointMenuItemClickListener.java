/*
 * Switches MyPointActivity between its two point fragments from the middle menu: position 0 shows
 * the log, 1 shows the exchange history, and any other position does nothing.
 */
package com.albetra.mine.point;

import com.albetra.view.MiddleMenu;

class PointMenuItemClickListener implements MiddleMenu.OnItemClickListener{
	final MyPointActivity activity;

	PointMenuItemClickListener(MyPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int position) {
		switch (position) {
		case 0:
			activity.showLogFragment();// 积分日志
			break;
		case 1:
			activity.showExchangeFragment();// 兑换记录
			break;
		default:
			break;
		}
	}
}
