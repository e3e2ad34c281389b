package com.albetra.mine.collection;

import android.view.View;

/**
 * Calls the fragment's cancelCollection() whenever the view this listener is set on is clicked.
 */
class OperateClickListener implements View.OnClickListener {

	final MyCollectionPostFragment fragment;

	OperateClickListener(MyCollectionPostFragment myCollectionPostFragment) {
		this.fragment = myCollectionPostFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.cancelCollection();
	}
}
