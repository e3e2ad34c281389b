/*
 * Confirms the date and time picked for a plan's timer. It builds a "yyyy-MM-dd HH:mm" string from
 * the pickers and, if that moment has already passed, shows a toast and reopens the picker.
 * Otherwise it shows the time on the activity's timeView, stores the date and a timer flag of 1 on
 * the plan entity, and writes the plan to the database. Only when that write succeeds are the same
 * two values copied into the manager's plan list at the activity's planIndex.
 */
package com.albetra.plan;

import android.content.DialogInterface;
import android.text.Html;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.albetra.R;
import com.albetra.view.TextToast;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

class PlanTimerConfirmListener implements DialogInterface.OnClickListener {

	final FMShoppingPlanDetailActivity activity;
	final DatePicker datePicker;
	final TimePicker timePicker;

	PlanTimerConfirmListener(FMShoppingPlanDetailActivity activity,
			DatePicker datePicker, TimePicker timePicker) {
		this.activity = activity;
		this.datePicker = datePicker;
		this.timePicker = timePicker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int year = datePicker.getYear();
		// DatePicker months are zero-based, hence the +1.
		String month = Integer.toString(datePicker.getMonth() + 1);
		String day = Integer.toString(datePicker.getDayOfMonth());
		String hour = Integer.toString(timePicker.getCurrentHour());
		String minute = Integer.toString(timePicker.getCurrentMinute());
		// Each part is zero-padded to two digits, so hour 7 and minute 5 become "07" and "05", as
		// the parse pattern expects.
		if (month.length() < 2) {
			month = "0" + month;
		}
		if (day.length() < 2) {
			day = "0" + day;
		}
		if (hour.length() < 2) {
			hour = "0" + hour;
		}
		if (minute.length() < 2) {
			minute = "0" + minute;
		}
		String date = year + "-" + month + "-" + day + " " + hour + ":"
				+ minute;
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		// Parsing with a ParsePosition returns null instead of throwing when the text does not
		// match.
		Date settedDate = sdf.parse(date, new ParsePosition(0));
		Date currentDate = new Date(System.currentTimeMillis());
		// The chosen time has zero seconds, so the current minute already counts as past: at
		// 10:30:20, choosing 10:30 is refused and 10:31 is accepted.
		if (currentDate.after(settedDate)) {
			TextToast.makeTextToast(activity,
					activity.getString(R.string.overdue_time),
					Toast.LENGTH_SHORT).show();
			activity.showTimePicker();
		} else {
			// The display form drops the year, such as "03.07 09:05", and is underlined through
			// HTML.
			String time = month + "." + day + " " + hour + ":" + minute;
			activity.timeView.setText(Html.fromHtml("<u>" + time
					+ "</u>"));
			activity.timeView.setCompoundDrawablesWithIntrinsicBounds(
					activity.getResources().getDrawable(
							R.drawable.btn_opentimer), null, null, null);
			activity.planEntity.setDate(date);
			activity.planEntity.setIstimerAvailable(1);
			// The manager's cached plan changes only after a successful write, so on failure it
			// keeps the old date while planEntity already holds the new values.
			if (ShoppingPlanManager.getInstance().updatePlanInDb(
					activity.planEntity)) {
				ShoppingPlanManager.getInstance().getPlans()
						.get(activity.planIndex).setDate(date);
				ShoppingPlanManager.getInstance().getPlans()
						.get(activity.planIndex).setIstimerAvailable(1);
				TextToast.makeTextToast(
						activity,
						activity.getString(R.string.FMShoppingPlanDetailActivity_setok),
						Toast.LENGTH_SHORT).show();
			} else {
				TextToast.makeTextToast(
						activity,
						activity.getString(R.string.FMShoppingPlanDetailActivity_option_fail),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
