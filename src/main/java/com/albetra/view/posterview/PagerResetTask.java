/*
 * Returns a BasePagerView to the idle scroll state and then resets its position, in that order.
 */
package com.albetra.view.posterview;

class PagerResetTask implements Runnable {
	final BasePagerView pager;

	PagerResetTask(BasePagerView pager) {
		this.pager = pager;
	}

	public void run() {
		// 0: idle scroll state
		this.pager.setScrollState(0);
		this.pager.resetPosition();
	}
}
