/*
 * Handles the outcome of the detail download. Message 1 shows a failure text followed by the empty
 * state, and message 2 starts loading the pictures.
 */
package com.albetra.promotion;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;

class DMDetailMessageHandler extends Handler {
	
	final DMDetailActivity activity;
	
	DMDetailMessageHandler(DMDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			// Version code 211 gets the download failure text; any other value gets the offline
			// mode text.
			if (FmTmApplication.getInstance().getVersionCode() == 211)
				Toast.makeText(activity,
						activity.getString(R.string.dm_dl_fail),
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(activity, activity.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT)
						.show();
			activity.showEmptyState();
			break;

		case 2:
			activity.loadPictures();
			break;

		}
		super.handleMessage(msg);

	}
	
}
