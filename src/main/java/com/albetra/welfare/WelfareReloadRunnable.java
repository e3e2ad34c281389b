/*
 * Runnable that calls the welfare activity's refreshUserPanel each time it is run.
 */
package com.albetra.welfare;

class WelfareReloadRunnable implements Runnable {
	final WelfareActivity activity;
	
	WelfareReloadRunnable(WelfareActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.refreshUserPanel();
	}

}
