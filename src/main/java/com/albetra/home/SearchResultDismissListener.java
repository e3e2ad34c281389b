/*
 * When the dialog it is attached to is dismissed, every request queued under the tag "search" is
 * cancelled.
 */
package com.albetra.home;

import android.content.DialogInterface;

class SearchResultDismissListener implements DialogInterface.OnDismissListener {
	final SearchResultActivity activity;
	SearchResultDismissListener(SearchResultActivity activity){
		this.activity = activity;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.requestQueue.cancelAll("search");
	}
}
