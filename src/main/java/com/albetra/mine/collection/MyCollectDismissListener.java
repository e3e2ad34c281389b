/*
 * Drops the fragment request queue's cached entry under the "myCollect" key whenever the dialog
 * this listener is attached to is dismissed.
 */
package com.albetra.mine.collection;

import android.content.DialogInterface;

class MyCollectDismissListener implements DialogInterface.OnDismissListener {

	final MyCollectionPostFragment fragment;

	MyCollectDismissListener(MyCollectionPostFragment myCollectionPostFragment) {
		this.fragment = myCollectionPostFragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		fragment.requestQueue.clearCache("myCollect");
	}
}
