/*
 * Receives the outcome of the score-list request on the handler's thread. Message 1 means failure
 * and message 2 carries the response string, both sent by ExchangeScoreRequestCallback. The
 * loading dialog is closed in both cases before anything else happens.
 */
package com.albetra.mine.exchange;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.util.FileUtils;

class ExchangeScoreHandler extends Handler {
	final ExchangeScoreFragment fragment;
	ExchangeScoreHandler(ExchangeScoreFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (fragment.loadingDialog.isShowing()) {
				fragment.loadingDialog.dismiss();
			}
			// When the app's version code is 211 the get_data_fail text is shown, otherwise
			// home_offline_mode; either toast needs a non-null store activity, and the empty view
			// is then hidden.
			if (FmTmApplication.getInstance().getVersionCode() == 211) {
				if (fragment.storeActivity != null) {
					Toast.makeText(
							fragment.storeActivity,
							fragment.getString(R.string.get_data_fail),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (fragment.storeActivity != null) {
					Toast.makeText(
							fragment.storeActivity,
							fragment.getString(R.string.home_offline_mode),
							Toast.LENGTH_SHORT).show();
				}
			}
			fragment.showEmptyView(false);
			break;
		case 2:
			if (fragment.loadingDialog.isShowing()) {
				fragment.loadingDialog.dismiss();
			}
			String resp = (String) msg.obj;
			// The response is saved under "ExchangeScoreFragment" only when loadCachedList accepts
			// it; otherwise the empty view is shown and no file is written.
			if (fragment.loadCachedList(resp)) {
				FileUtils.writeToFile("ExchangeScoreFragment", resp);
			} else {
				fragment.showEmptyView(true);
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
