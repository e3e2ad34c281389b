/*
 * Set-button handler of the plan list's date and time dialog. It turns both pickers into a
 * yyyy-MM-dd HH:mm string. A time that has already passed shows a toast and reopens the dialog for
 * the same plan. Otherwise the date is stored on the plan at index, its reminder is switched on,
 * the plan is written to the database and the list is refreshed.
 */
package com.albetra.plan;

import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.albetra.R;
import com.albetra.entity.FMShoppingPlanEntity;
import com.albetra.view.TextToast;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

class SetTimeClickListener implements DialogInterface.OnClickListener{


	final FMShoppingPlanActivity activity;
	final int index;
	final DatePicker picker;
	final TimePicker timePicker;

	SetTimeClickListener(FMShoppingPlanActivity activity,final DatePicker picker,final TimePicker timePicker, int index){
		this.activity = activity;
		this.picker = picker;
		this.timePicker = timePicker;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) { 
			int year = this.picker.getYear(); 
			// Month (made 1-based), day, hour and minute are left-padded to two digits so the
			// string matches the parse pattern: month index 2 gives 03, and 7 minutes gives 07.
			String monthStr = Integer.toString(this.picker.getMonth()+1);
			if(monthStr.length()<2){
				monthStr="0"+monthStr;
			}
			String dayMonth = Integer.toString(this.picker.getDayOfMonth());
			if(dayMonth.length()<2){
				dayMonth="0"+dayMonth;
			}
			String hour = Integer.toString(this.timePicker.getCurrentHour());
			if(hour.length()<2){
				hour="0"+hour;
			}
			String minute = Integer.toString(this.timePicker.getCurrentMinute());
			if(minute.length()<2){
				minute="0"+minute;
			}
			String date = year+"-"+monthStr+"-"+dayMonth+" "+hour+":"+minute;

			//判断设置的时间是否已过期
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date2 = format.parse(date, new ParsePosition(0));
			Date nowDate = new Date(System.currentTimeMillis());
			// Choosing the current minute counts as past, because the parsed value has zero
			// seconds and the current time is later unless it falls exactly on the minute.
			if(nowDate.after(date2))
			{
				TextToast.makeTextToast(this.activity, this.activity.getString(R.string.overdue_time), 0).show();
				this.activity.showDateTimeDialog(this.index);
			}
			else
			{
				// The same date and reminder flag are set both on planEntity and on the list entry
				// at index before the database write.
				FMShoppingPlanEntity planEntity = ShoppingPlanManager.getInstance().getPlans().get(this.index);
				planEntity.setDate(date);
				planEntity.setIstimerAvailable(1);//可提醒
				ShoppingPlanManager.getInstance().getPlans().get(this.index).setDate(date);
				ShoppingPlanManager.getInstance().getPlans().get(this.index).setIstimerAvailable(1);//可提醒
				ShoppingPlanManager.getInstance().updatePlanInDb(planEntity);//重新将数据写入数据库


				this .activity.adapter.notifyDataSetChanged();
				TextToast.makeTextToast(this.activity, this.activity.getString(R.string.FMShoppingPlanActivity_time_set_ok), 0).show();
			}
	  }
}
