/*
 * Keeps the plan list's date dialog title in step with the date picker, rebuilding it from year,
 * month and day plus localized unit strings on each change.
 */
package com.albetra.plan;

import android.widget.DatePicker;

import com.albetra.R;

class DatePickerChangeListener implements DatePicker.OnDateChangedListener{

	final FMShoppingPlanActivity activity;
	
	DatePickerChangeListener(FMShoppingPlanActivity activity){
		this.activity = activity;
	}
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear is zero-based, hence the +1: picking March passes 2, which is shown as 3.
		this.activity.dialog.setTitle(year + this.activity.getString(R.string.year) + (monthOfYear + 1) + this.activity.getString(R.string.month) + dayOfMonth + this.activity.getString(R.string.day));
	}
	
}
