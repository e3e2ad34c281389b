/*
 * Turns the two messages posted by ExchangeRequestCallback into outcomes for the exchange
 * activity. Message 201 carries the JSON reply and dismisses the loading dialog. A resCode of 0
 * returns points to the caller with RESULT_OK, plus score when exchangeType is 1, and then exits.
 * Any other code shows the server's errmsg or a generic failure toast. Message 200 marks a failed
 * request and shows either a failure toast or an offline toast, chosen by the application's
 * version code.
 */
package com.albetra.mine.exchange;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换结果-handler
 */
class ExchangeResultHandler extends Handler {
	final ExchangeActivity activity;

	ExchangeResultHandler(ExchangeActivity act) {
		this.activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		JSONObject json;
		int resCode = 0;
		String message = null;
		int points = 0;
		// score stays 0 unless exchangeType is 1, so for any other exchange type the returned
		// score extra is 0.
		int score =0;
		switch (msg.what) {
		case 201:
			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			json = (JSONObject) msg.obj;

			try {
				resCode = json.getInt("resCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (resCode == 0) {
				try {
					points = json.getInt("points");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(activity.exchangeType==1){
					try {
						score = json.getInt("score");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Intent intent = new Intent();
				intent.putExtra("point", points);
				intent.putExtra("score", score);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.exit();
			} else {
				
				try {
					message = json.getString("errmsg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A missing or empty errmsg falls back to the exchange_fail string.
				if (!TextUtils.isEmpty(message)) {
					Toast.makeText(activity,
							message, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							activity,
							activity.getString(R.string.exchange_fail),
							Toast.LENGTH_SHORT).show();
				}
			}

			break;
		case 200:
			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			// A version code of 211 gets the plain failure text; any other version code gets the
			// offline-mode text.
			if (FmTmApplication.getInstance().getVersionCode() == 211) {
				Toast.makeText(activity,
						activity.getString(R.string.exchange_fail),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity,
						activity.getString(R.string.home_offline_mode),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
