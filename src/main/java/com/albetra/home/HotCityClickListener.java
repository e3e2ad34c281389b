/*
 * Selects one hot city directly, passing the entity's own province, city name and city id to
 * ChangeCityActivity.selectCity without expanding any section.
 */
package com.albetra.home;

import android.view.View;

import com.albetra.entity.ProvinceHotcityEntity;

class HotCityClickListener implements View.OnClickListener {
	final ChangeCityActivity activity;
	final ProvinceHotcityEntity hotCity;

	HotCityClickListener(ChangeCityActivity activity, ProvinceHotcityEntity hotCity) {
		this.activity = activity;
		this.hotCity = hotCity;
	}

	@Override
	public void onClick(View v) {
		activity.selectCity(hotCity.getProvince(), hotCity.getCity(), hotCity.getCityId());
	}
}
