/*
 * Bridges the delete-selected request to the fragment. onStart shows the loading dialog if it is
 * hidden. The outcome goes to the fragment's handler as message 7 carrying the JSON response, or
 * as empty message 8 on error.
 */
package com.albetra.mine.collection;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

class DeleteCollectCallback extends JsonRequestCallback<JSONObject> {

	final MyCollectionPostFragment fragment;

	DeleteCollectCallback(MyCollectionPostFragment myCollectionPostFragment) {
		super();
		this.fragment = myCollectionPostFragment;
	}

	@Override
	public void onStart() {
		super.onStart();

		if (!fragment.loadingDialog.isShowing())
			fragment.loadingDialog.show();
	}

	@Override
	public void onSuccess(JSONObject response) {
		fragment.handler.obtainMessage(7, response).sendToTarget();
	}

	@Override
	public void onError(FMutilsError error) {
		super.onError(error);

		fragment.handler.sendEmptyMessage(8);
	}
}
