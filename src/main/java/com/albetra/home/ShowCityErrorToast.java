/*
 * Shows a city-change failure toast on parent.activity: a hard-coded message when the version code
 * is 211, and otherwise the offline-mode string resource.
 */
package com.albetra.home;

import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;

class ShowCityErrorToast implements Runnable {

	final ChangeCityRequestHandler parent;

	ShowCityErrorToast(ChangeCityRequestHandler parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		if (FmTmApplication.getInstance().getVersionCode() == 211) {
			Toast.makeText(parent.activity, "切换城市失败", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(parent.activity,
					parent.activity.getString(R.string.home_offline_mode),
					Toast.LENGTH_SHORT).show();
		}
	}
}
