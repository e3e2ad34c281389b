/*
 * Applies DM list load results to the activity. Message 1 closes the dialog and shows a failure
 * text. Message 2 closes the dialog and parses the response, caching it when parsing succeeds.
 * Message 3 shows the application's prompt.
 */
package com.albetra.promotion;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.util.FileUtils;

class DMActivityHandler extends Handler {

	final DMActivity activity;
	
	DMActivityHandler(DMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (activity.loadingDialog.isShowing())
				activity.loadingDialog.dismiss();
			// Version code 211 gets the failure text; any other value gets the offline mode text.
			if (FmTmApplication.getInstance().getVersionCode() == 211)
				Toast.makeText(activity, activity.getString(R.string.get_data_fail),
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(activity, activity.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
			break;
		case 2:
			if (activity.loadingDialog.isShowing())
				activity.loadingDialog.dismiss();

			String response = (String) msg.obj;
			// Only a response that parseDmList accepts is written to the file under cacheKey.
			// Otherwise onCacheMiss runs, so in this handler a rejected response never replaces
			// the cached file.
			if (activity.parseDmList(response))
				FileUtils.writeToFile(activity.cacheKey, response);
			else 
				activity.onCacheMiss();
			break;
		case 3:
			FmTmApplication.getInstance().showPrompt(activity);
			break;
		}
		super.handleMessage(msg);
	}
	
}
