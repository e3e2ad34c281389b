/*
 * Saves the start info's city id as the int "cityID" in the private "city" preferences.
 * HomeStartCallback runs this on its own thread, since commit writes synchronously.
 */
package com.albetra.home;

import android.app.Activity;
import android.content.SharedPreferences;

import com.albetra.entity.StartEntity;

class SaveCityIdRunnable implements Runnable {
	final HomeStartCallback callback;
	final StartEntity entity;

	SaveCityIdRunnable(HomeStartCallback callback, StartEntity entity) {
		this.callback = callback;
		this.entity = entity;
	}

	@Override
	public void run() {
		SharedPreferences.Editor editor = callback.activity.getSharedPreferences("city", Activity.MODE_PRIVATE).edit();
		editor.putInt("cityID", entity.getUserInfo().getCityId());
		editor.commit();
	}
}
