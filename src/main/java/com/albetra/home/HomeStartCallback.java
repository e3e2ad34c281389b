/*
 * Handles HomeActivity's start request. On success it clears the refresh indicator. With resCode 0
 * it writes the raw JSON to "FmTmActivityGroup", stores the parsed StartEntity as the live start
 * info, sends message 1 and saves the city id on a new thread. Errors cancel the "start" tag and
 * send message 4.
 */
package com.albetra.home;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.albetra.FmTmApplication;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.StartEntity;
import com.albetra.util.FileUtils;

import org.json.JSONObject;

class HomeStartCallback extends JsonRequestCallback<JSONObject> {
	final HomeActivity activity;

	HomeStartCallback(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject s) {
		HomeActivity.handler.post(new HideLoadingRunnable2(this));
		BaseEntity<StartEntity> entity = JSON.parseObject(s.toString(), new HomeStartCallbackTypeRef(this));
		if (entity.getResCode() == 0) {
			// This file is what HomeMessageHandler case 2 and ApplyCityChangeTask read later.
			FileUtils.writeToFile("FmTmActivityGroup", s.toString());
			StartEntity start = entity.getResContent();
			start.setFromCache(false);
			FmTmApplication.getInstance().setStartInfo(start);
			HomeActivity.handler.obtainMessage(1).sendToTarget();
			new Thread(new SaveCityIdRunnable(this, start)).start();
		}
	}

	@Override
	public void onError(FMutilsError err) {
		activity.requestQueue.cancel("start");
		super.onError(err);
		HomeActivity.handler.sendEmptyMessage(4);
	}
}
