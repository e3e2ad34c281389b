/*
 * Applies promotion load results to PromotionActivity. Message 1 closes the dialog, shows a
 * failure text and shows the failure empty state. Message 2 closes the dialog and parses the
 * response.
 */
package com.albetra.promotion;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.util.FileUtils;

class PromotionHandler extends Handler {
	
	final PromotionActivity activity;
	
	PromotionHandler(PromotionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			if (activity.dialog.isShowing())
				activity.dialog.dismiss();
			// Version code 211 gets the failure text; any other value gets the offline mode text.
			if (FmTmApplication.getInstance().getVersionCode() == 211)
				Toast.makeText(activity, activity.getString(R.string.get_data_fail),
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(activity, activity.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
			activity.showEmptyState(false);
			break;
		case 2:
			if (activity.dialog.isShowing())
				activity.dialog.dismiss();
			String response = (String) msg.obj;
			// A response that parses is written to the file named "PromotionActivity". One that
			// fails to parse shows the empty state with true, where a failed load uses false, and
			// leaves the file unchanged.
			if (!activity.parseCachedPromotion(response))
				activity.showEmptyState(true);
			else
				FileUtils.writeToFile("PromotionActivity", response);			
			break;
		}
		super.handleMessage(msg);
	}

}
