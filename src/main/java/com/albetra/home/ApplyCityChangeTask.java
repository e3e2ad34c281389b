/*
 * Applies a city-change response on the thread that runs it. It parses the JSON into
 * BaseEntity<ModifyCityEntity>, then merges the new city name, city id and dm fields into the
 * application's start info. It mirrors that into the cached "FmTmActivityGroup" file, sends
 * message 3 to HomeActivity.handler and closes owner.activity. A null response, a non-zero code or
 * empty content only shows a toast: nothing else changes and the activity stays open.
 */
package com.albetra.home;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.albetra.CityStateManager;
import com.albetra.FmTmApplication;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ModifyCityDMEntity;
import com.albetra.entity.ModifyCityEntity;
import com.albetra.entity.StartEntity;
import com.albetra.entity.StartUserInfoEntity;
import com.albetra.util.FileUtils;

import org.json.JSONObject;

/**
 * 
 * @ClassName: ApplyCityChangeTask
 * @Description: 处理更改城市后的返回结果
 *
 */
class ApplyCityChangeTask implements Runnable {

	final ChangeCityRequestHandler owner;
	final JSONObject s;

	ApplyCityChangeTask(ChangeCityRequestHandler owner, JSONObject s) {
		this.owner = owner;
		this.s = s;
	}

	@Override
	public void run() {
		BaseEntity<ModifyCityEntity> entity = JSON.parseObject(s.toString(),
				new CityChangeTypeRef(this));
		if (entity == null || entity.getResCode() != 0
				|| entity.getResContent() == null) {
			/** 切换失败提示 */
			Toast.makeText(owner.activity, "切换城市失败", Toast.LENGTH_SHORT).show();
			return;
		}
		ModifyCityEntity cityChange = entity.getResContent();
		int cityId = cityChange.getCityId();
		String city = cityChange.getCity();
		ModifyCityDMEntity dm = cityChange.getDm();

		StartEntity startInfo = FmTmApplication.getInstance().getStartInfo();
		if (startInfo == null) {
			startInfo = new StartEntity();
		}
		StartUserInfoEntity userInfo = startInfo.getUserInfo();
		// A fresh StartUserInfoEntity is not attached to startInfo yet, so the setUserInfo call
		// below is what links it.
		if (userInfo == null) {
			userInfo = new StartUserInfoEntity();
		}
		userInfo.setCity(city);
		userInfo.setCityId(cityId);
		startInfo.getDm().setDmTitle(dm.getDmTitle());
		startInfo.getDm().setPtypeAll(dm.getPtypeAll());
		startInfo.getDm().setPromotionshopList(dm.getPromotionshopList());
		startInfo.setUserInfo(userInfo);

		FmTmApplication.getInstance().setStartInfo(startInfo);

		// Only resContent of the cached wrapper is replaced, so its other fields survive; if the
		// file doesn't parse to an entity, the cache is left as it was.
		String s1 = FileUtils.readFileString("FmTmActivityGroup");
		BaseEntity<StartEntity> startTemp = JSON.parseObject(s1,
				new CityChangeStartTypeRef(this));
		if (startTemp != null) {
			startTemp.setResContent(startInfo);
			FileUtils.writeToFile("FmTmActivityGroup",
					JSON.toJSONString(startTemp));
		}

		if (HomeActivity.handler != null) {
			HomeActivity.handler.obtainMessage(3).sendToTarget();
		}
		if (owner.forceRefresh) {
			CityStateManager.getInstance().setShowCity(true);
		}
		owner.activity.exit();
	}
}
