/*
 * Turns messages posted on the sign-in screen's handler into screen updates. Message 1 reports a
 * failed check-in. Message 2 carries the raw JSON text of a check-in reply, which is parsed into a
 * SignEntity. A successful reply marks the user checked in across the application, stores the new
 * point and score values, updates both labels and refreshes the grid.
 */
package com.albetra.welfare;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.SignEntity;

class SignHandler extends Handler {
	final SignActivity activity;
	
	SignHandler(SignActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			// The toast text depends on the application's network state: 211 gets the sign-failure
			// text, and any other value gets the offline-mode text.
			if (FmTmApplication.getInstance().getNetworkState() == 211) {
				Toast.makeText(activity, activity.getString(R.string.sign_fail), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(activity, activity.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
		case 2:

			SignEntity signEntity = JSON.parseObject((String) msg.obj, SignEntity.class);
			// A result code of 0 is success. Any other code shows the server's error message and
			// leaves signed, the counts and the labels unchanged.
			if (signEntity.getResCode() == 0) {
				FmTmApplication.getInstance().markCheckedIn();
				activity.signed = true;
				activity.signButton.setText(activity.getString(R.string.sign_today));
				activity.point = signEntity.getPoints();
					activity.score = signEntity.getScore();
				activity.pointText.setText(String.format(activity.getString(R.string.sign_point),activity.score));
				// The label uses checkinCnt+1 before the field is incremented, so both show the
				// count after this check-in. For example, 6 prior days displays 7 and then stores
				// 7.
				activity.daysText.setText(String.format(activity.getString(R.string.sign_days),activity.checkinCnt+1));
					activity.checkinCnt += 1;
					// The grid adapter may not be set, so it is notified only when present.
					if(activity.gridAdapter != null){
							activity.gridAdapter.notifyDataSetChanged();
					}
				Toast.makeText(activity, activity.getString(R.string.sign_succ), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(activity, signEntity.getErrmsg(), Toast.LENGTH_SHORT)
						.show();
			}
			
			break;	
	
		default:
			break;
		}
		super.handleMessage(msg);
	}

}
