/*
 * Saves the start info's city id under "cityID" in the "city" preferences, so it persists across
 * restarts.
 */
package com.albetra;

import android.content.Context;
import android.content.SharedPreferences;

import com.albetra.entity.StartEntity;

class SaveCityIdRunnable implements Runnable {
    final FmTmActivityGroup activityGroup;
    final StartEntity entity;

    SaveCityIdRunnable(FmTmActivityGroup activityGroup, StartEntity entity) {
        this.activityGroup = activityGroup;
        this.entity = entity;
    }

    @Override
    public void run() {
        SharedPreferences.Editor editor = activityGroup
                .getSharedPreferences("city", Context.MODE_PRIVATE)
                .edit();
        // The entity must carry user info. commit writes synchronously, so this runnable blocks
        // its thread until the write ends.
        editor.putInt("cityID", entity.getUserInfo().getCityId());
        editor.commit();
    }
}
