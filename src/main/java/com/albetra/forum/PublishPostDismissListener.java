/*
 * When this publish-screen dialog is dismissed, both the post submit requests and the picture
 * upload requests are cancelled.
 */
package com.albetra.forum;

import android.content.DialogInterface;

class PublishPostDismissListener implements DialogInterface.OnDismissListener {
	
	final PublishPostActivity activity;
	
	PublishPostDismissListener(PublishPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.requestQueue.cancelAll("postSubmit");
		activity.requestQueue.cancelAll("postPicUpload");
	}

}
