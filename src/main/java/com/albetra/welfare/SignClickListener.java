/*
 * Handles taps on the sign-in button. Every tap logs an analytics event, but the check-in request
 * is sent only while the activity is not yet marked signed.
 */
package com.albetra.welfare;

import android.view.View;

import com.tendcloud.tenddata.TCAgent;

class SignClickListener implements View.OnClickListener {
	final SignActivity activity;
	
	SignClickListener(SignActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		TCAgent.onEvent(activity, "SignActivity_signImediately");
		if(!activity.signed){
			activity.requestCheckin();
		}
	}

}
