/*
 * Drives ChangeCityActivity's province-list request: onStart shows loadingDialog, and both success
 * and error dismiss it. A resCode 0 response becomes the application's province list and is saved
 * through the app helper. The city lists are then shown from memory or from the saved city file.
 */
package com.albetra.home;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.albetra.FmTmApplication;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ProvinceListEntity;

import org.json.JSONObject;

class ProvinceListCallback extends JsonRequestCallback<JSONObject> {
	final ChangeCityActivity activity;

	ProvinceListCallback(ChangeCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!activity.loadingDialog.isShowing()) {
			activity.loadingDialog.show();
		}
	}

	@Override
	public void onSuccess(JSONObject s) {
		if (activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		BaseEntity<ProvinceListEntity> entity = JSON.parseObject(s.toString(),
				new ProvinceListTypeRef(this));
		// A non-zero resCode skips storing, so only a list already in memory or the saved file can
		// be shown.
		if (entity.getResCode() == 0) {
			// Any exception while storing is dropped, and the list check below still runs.
			try {
				ProvinceListEntity provinceList = entity.getResContent();
				FmTmApplication.getInstance().setProvinceList(provinceList);
				FmTmApplication.getInstance().getAppHelper().saveCityInfo(s.toString());
			} catch (Exception e) {
			}
		}
		// With no list in memory, the city file is loaded; when that fails the bundled file is
		// copied again and no list is built here.
		if (FmTmApplication.getInstance().getProvinceList() == null) {
			if (FmTmApplication.getInstance().getAppHelper().loadCityInfo()) {
				activity.showCityLists();
			} else {
				FmTmApplication.getInstance().getAppHelper().copyCityFromAssets();
			}
		} else {
			activity.showCityLists();
		}
	}

	@Override
	public void onError(FMutilsError err) {
		super.onError(err);
		if (activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		// A failed request cancels the pending "cityrequest" requests.
		activity.requestQueue.cancelAll("cityrequest");
	}

}
