package com.albetra.home;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.albetra.FmTmApplication;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ProvinceListEntity;

import org.json.JSONObject;

/**
 * Loads the province list and shows the loading dialog while the request runs. Falls back to
 * cached province data.
 */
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
		// The dialog is dismissed before parsing, so it closes whatever the result.
		if (activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		BaseEntity<ProvinceListEntity> entity = JSON.parseObject(s.toString(),
				new ProvinceListTypeRef(this));
		if (entity.getResCode() == 0) {
			// Exceptions while storing the list are dropped. The null check below then decides
			// what is shown.
			try {
				ProvinceListEntity provinceList = entity.getResContent();
				FmTmApplication.getInstance().setProvinceList(provinceList);
				FmTmApplication.getInstance().getAppHelper().saveProvinceJson(s.toString());
			} catch (Exception e) {
			}
		}
		// With no list in memory, the cached province data is used if it exists. Otherwise a cache
		// load starts and no list is built here.
		if (FmTmApplication.getInstance().getProvinceList() == null) {
			if (FmTmApplication.getInstance().getAppHelper().hasCachedProvince()) {
				activity.buildCityList();
			} else {
				FmTmApplication.getInstance().getAppHelper().loadCachedProvince();
			}
		} else {
			activity.buildCityList();
		}
	}

	@Override
	public void onError(FMutilsError err) {
		super.onError(err);
		if (activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		// A failed request sends "cityrequest" again after the dialog closes.
		activity.requestHandler.request("cityrequest");
	}

}
