/*
 * Handles taps inside one province section of ChangeCityActivity, either expanding that section or
 * selecting a city from it.
 */
package com.albetra.home;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.albetra.entity.ProvinceCityEntity;

/**
 * Handles taps in one province section. position is that section's index in activity.cityAdapters.
 */
class CityItemClickListener implements AdapterView.OnItemClickListener {
	final ChangeCityActivity activity;
	final ChangeCityActivity.CityProvinceAdapter adapter;
	final int position;
	final String province;

	CityItemClickListener(ChangeCityActivity activity, ChangeCityActivity.CityProvinceAdapter adapter, int position, String province) {
		this.activity = activity;
		this.adapter = adapter;
		this.position = position;
		this.province = province;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		Object obj = adapter.getItem(index);
		// Header rows come back from the adapter as RelativeLayout. The open section collapses,
		// this one expands, and expandedIndex records it. For example, with expandedIndex 2, a tap
		// in section 5 collapses cityAdapters[2] and stores 5; -1 means no section is open.
		if (obj instanceof RelativeLayout) {
			if (activity.expandedIndex >= 0) {
				activity.cityAdapters[activity.expandedIndex].collapse();
			}
			adapter.expand();
			activity.expandedIndex = position;
		} else {
			// Every other item is taken to be a ProvinceCityEntity.
			ProvinceCityEntity city = (ProvinceCityEntity) obj;
			activity.selectCity(province, city.getCity(), city.getCityId());
		}
	}
}
