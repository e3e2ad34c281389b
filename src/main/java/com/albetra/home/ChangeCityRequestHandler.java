package com.albetra.home;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

/**
 * 修改城市
 *
 */
class ChangeCityRequestHandler extends JsonRequestCallback<JSONObject> {
	/**
	 * Callback for the change-city request; the activity's progress dialog stays up from start
	 * until success or error.
	 */
	final boolean forceRefresh ;
	final ChangeCityActivity activity; 
	ChangeCityRequestHandler(ChangeCityActivity activity, boolean forceRefresh){
		this.activity = activity;
		this.forceRefresh = forceRefresh;
	}
	@Override
	public void onStart() {
		super.onStart();
		if (!activity.progressDialog.isShowing()) {
			activity.progressDialog.show();
		}
	}
	@Override
	public void onSuccess(JSONObject data) {
		// The dialog is closed before the result goes to a new thread, so it never stays up while
		// that work runs.
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		new Thread(new ApplyCityChangeTask(this, data)).start();
	}
	@Override
	public void onError(FMutilsError error) {
		super.onError(error);
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		// The toast is posted through the activity's static handler rather than shown from this
		// callback.
		ChangeCityActivity.handler.post(new ShowCityErrorToast(this));
	}
}
