/*
 * Last-item-visible listener for the seckill grid; its callback has an empty body, so reaching the
 * end does nothing.
 */
package com.albetra.home;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SecKillPullListener implements PullToRefreshBase.OnLastItemVisibleListener {
	final SecKillActivity activity;
	SecKillPullListener(SecKillActivity activity){
		this.activity = activity;
	}
	@Override
	public void onLastItemVisible() {

	}
}
