/*
 * Toggles one province section from its header view and keeps activity.expandedIndex on the open
 * section, or -1 when none is open.
 */
package com.albetra.home;

import android.view.View;

class ProvinceToggleClickListener implements View.OnClickListener {
	final ChangeCityActivity activity;
	final ChangeCityActivity.CityProvinceAdapter adapter;
	final int position;

	ProvinceToggleClickListener(ChangeCityActivity activity, ChangeCityActivity.CityProvinceAdapter adapter, int position) {
		this.activity = activity;
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.expanded) {
			adapter.collapse();
			activity.expandedIndex = -1;
		} else {
			// Opening a section first collapses the one at expandedIndex. For example, with 4
			// open, a tap on 1 collapses 4 and records 1.
			if (activity.expandedIndex >= 0) {
				activity.cityAdapters[activity.expandedIndex].collapse();
			}
			adapter.expand();
			activity.expandedIndex = position;
		}
	}
}
