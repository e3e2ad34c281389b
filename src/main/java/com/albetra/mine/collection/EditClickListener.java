/*
 * Calls the fragment's clearCollection() whenever the view this listener is set on is clicked.
 */
package com.albetra.mine.collection;

import android.view.View;

class EditClickListener implements View.OnClickListener {

	final MyCollectionPostFragment fragment;

	EditClickListener(MyCollectionPostFragment myCollectionPostFragment) {
		this.fragment = myCollectionPostFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.clearCollection();
	}
}
