/*
 * Applies a city change reply to the app's start info. It parses the reply and merges the new
 * city, city id and dm fields into the shared StartEntity. It then rewrites the cached copy on
 * disk and sends message 3 to HomeActivity.handler. A reply that fails to parse, has a non-zero
 * resCode or lacks content gets the data error message instead. Runs on the worker thread started
 * by CityInfoCallback.
 */
package com.albetra;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ModifyCityDMEntity;
import com.albetra.entity.ModifyCityEntity;
import com.albetra.entity.StartEntity;
import com.albetra.entity.StartUserInfoEntity;
import com.albetra.home.HomeActivity;
import com.albetra.util.FileUtils;

import org.json.JSONObject;

class CityInfoParseRunnable implements Runnable {
    final CityInfoCallback callback;
    final JSONObject response;

    CityInfoParseRunnable(CityInfoCallback callback, JSONObject response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        BaseEntity<ModifyCityEntity> bean = JSON
                .parseObject(response.toString(),
                        new ModifyCityTypeReference(this));
        if (bean != null && bean.getResCode() == 0 && bean.getResContent() != null) {
            ModifyCityEntity content = bean.getResContent();
            int cityId = content.getCityId();
            String city = content.getCity();
            ModifyCityDMEntity dm = content.getDm();
            StartEntity entity = FmTmApplication.getInstance()
                    .getStartInfo();
            // With no start info yet, a new entity is built and later stored, so later readers
            // still see the new city.
            if (entity == null)
                entity = new StartEntity();
            StartUserInfoEntity userInfo = entity.getUserInfo();
            if (userInfo == null) {
                userInfo = new StartUserInfoEntity();
                entity.setUserInfo(userInfo);
            }
            userInfo.setCity(city);
            userInfo.setCityId(cityId);
            // The entity's existing dm object is updated in place; only these three fields are
            // copied, and its other fields keep their old values.
            entity.getDm().setDmTitle(dm.getDmTitle());
            entity.getDm().setPtypeAll(dm.getPtypeAll());
            entity.getDm().setPromotionshopList(
                    dm.getPromotionshopList());
            FmTmApplication.getInstance().setStartInfo(entity);
            // 存储到本地缓存文件
            String jsonString = FileUtils
                    .readFileString("FmTmActivityGroup");
            // The cache is only updated when an existing cached file parses, so with no cache
            // nothing is written. The rest of the cached envelope is kept and only resContent is
            // replaced.
            BaseEntity<StartEntity> cacheEntity = JSON
                    .parseObject(jsonString,
                            new CachedStartEntityTypeReference(this));
            if (cacheEntity != null) {
                cacheEntity.setResContent(entity);
                FileUtils.writeToFile("FmTmActivityGroup",
                        JSON.toJSONString(cacheEntity));
            }
            // The message goes out only while HomeActivity has set its static handler.
            if (HomeActivity.handler != null) {
                Message msg = HomeActivity.handler
                        .obtainMessage(3);
                msg.sendToTarget();
            }
        } else {
            callback.activityGroup.showMessage(callback.activityGroup
                    .getString(R.string.data_error));
        }
    }
}
