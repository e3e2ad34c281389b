package com.albetra.home;

/**
 * 主页的Runnable
 *
 */
class HomeActivityRunnable implements Runnable {

	/**主页的activity*/
	final HomeActivity activity;

	/**
	 * 构造函数
	 * @param activity 主页的activity
	 */
	HomeActivityRunnable(HomeActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * run() performs no work, so posting this runnable changes nothing.
	 */
	@Override
	public void run() {
	}
}
