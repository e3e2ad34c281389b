/*
 * Handles location results for ChangeCityActivity by message code. 100 fills in the located
 * address and the current city, then calls locateCity; 101 shows a failure toast and a placeholder
 * label.
 */
package com.albetra.home;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;

class CityChangeHandler extends Handler {
	final ChangeCityActivity activity;

	CityChangeHandler(ChangeCityActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100: // location succeeded
			String location = FmTmApplication.getInstance().getLocation().getAddr();
			Log.e("Action_Reciver", "FROM_ACTIVITY_CHANGE_CITY———" + location);
			// An empty address keeps the previous label text, while the checked city and
			// locateCity run either way.
			if (!TextUtils.isEmpty(location)) {
				activity.currentLocationText.setText(location);
			}
			activity.checkedCityText.setText(activity.curCity);
			activity.locateCity();
			break;
		case 101: // location failed
			Toast.makeText(activity, activity.getString(R.string.location_fail),
					Toast.LENGTH_SHORT).show();
			activity.currentLocationText
					.setText(activity.getString(R.string.location_curcity));
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}

}
