/*
 * Runs a city change request: the activity's loading dialog is shown when the request starts and
 * dismissed when it ends, on success or error, and the outcome goes to the shared cityHandler as a
 * task to run.
 */
package com.albetra.home;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

/**
 * 修改城市
 *
 */
class ChangeCityRequestHandler extends JsonRequestCallback<JSONObject> {
	final boolean forceRefresh ;
	final ChangeCityActivity activity; 
	ChangeCityRequestHandler(ChangeCityActivity activity, boolean forceRefresh){
		this.activity = activity;
		this.forceRefresh = forceRefresh;
	}
	@Override
	public void onStart() {
		super.onStart();
		// Checking isShowing first means a second request starting while the dialog is still up
		// does not call show on a visible dialog.
		if (!activity.loadingDialog.isShowing()) {
			activity.loadingDialog.show();
		}
	}
	@Override
	public void onSuccess(JSONObject data) {
		// The result is applied on the main thread, where its toast can show.
		if (activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		ChangeCityActivity.cityHandler.post(new ApplyCityChangeTask(this, data));
	}
	@Override
	public void onError(FMutilsError error) {
		super.onError(error);
		if (activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		// The error path also posts a task instead of toasting here, so both outcomes go through
		// cityHandler.
		ChangeCityActivity.cityHandler.post(new ShowCityErrorToast(this));
	}
}
