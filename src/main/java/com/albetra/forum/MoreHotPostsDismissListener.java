/*
 * When this dialog of MoreHotPostsActivity is dismissed, every request tagged
 * "MoreHotPostsActivity" is dropped and the footer is hidden, so closing it stops the load.
 */
package com.albetra.forum;

import android.content.DialogInterface;

class MoreHotPostsDismissListener implements DialogInterface.OnDismissListener {
	
	final MoreHotPostsActivity activity;
	
	MoreHotPostsDismissListener(MoreHotPostsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.requestQueue.cancelAll("MoreHotPostsActivity");
		activity.hideFooter();
	}

}
