/*
 * Retitles the activity's time-picker dialog whenever the date picker moves, building the title
 * from the year, month and day, each followed by its unit string.
 */
package com.albetra.plan;

import android.widget.DatePicker;

import com.albetra.R;

class PlanDetailDateChangedListener implements DatePicker.OnDateChangedListener{
final FMShoppingPlanDetailActivity activity;
	
	PlanDetailDateChangedListener(FMShoppingPlanDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// The picker's month is zero-based, so 1 is added: monthOfYear 0 is shown as 1.
		activity.timePickerDialog.setTitle(year
				+ activity.getString(R.string.year)
				+ (monthOfYear + 1)
				+ activity.getString(R.string.month)
				+ dayOfMonth
				+ activity.getString(R.string.day));
	}

}
