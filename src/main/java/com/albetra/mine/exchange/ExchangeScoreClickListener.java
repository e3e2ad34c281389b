/*
 * Handles the exchange button on the score detail screen. After logging an analytics event, it
 * checks the login state, then the score balance, then the point balance, in that order, against
 * the item's cost. It either opens login, shows one of two shortage dialogs, or opens
 * ExchangeActivity for the item.
 */
package com.albetra.mine.exchange;

import android.content.Intent;
import android.view.View;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.mine.account.LoginActivity;
import com.albetra.view.CustomDialog;
import com.tendcloud.tenddata.TCAgent;

class ExchangeScoreClickListener implements View.OnClickListener {
	final ExchangeScoreDetailActivity activity;
	ExchangeScoreClickListener(ExchangeScoreDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TCAgent.onEvent(this.activity, "ExchangeScoreDetailActivity_exchange");

		if (1 == FmTmApplication.getInstance()
				.getLoginState()) {
			// Score is checked before points, so a user short of both sees only the score dialog,
			// and its left button opens the score instructions.
			if (activity.score < activity.scoreEntity.getScore()) {
				CustomDialog dialog = new CustomDialog(this.activity);
				dialog.setMessage(this.activity.getString(R.string.score_not_enough));
				dialog.setLeftButton(this.activity.getString(R.string.earn_score), new ExchangeScoreInstructionCallback(this));
				dialog.setRightButton(this.activity.getString(R.string.wait_a_second), null);
				dialog.show();
	            // Returning here keeps the point check from opening a second dialog.
	            return;
	        } 
			
			// Example: with score 50 ≥ cost 40 but point 10 < cost 20, the earn_point dialog is
			// shown and no exchange starts.
			if (activity.point < activity.scoreEntity.getPoint()) {
				CustomDialog dialog = new CustomDialog(this.activity);
				dialog.setMessage(this.activity.getString(R.string.point_not_enough));
				dialog.setLeftButton(this.activity.getString(R.string.earn_point),
						new ExchangeScoreEarnCallback(this));
				dialog.setRightButton(this.activity.getString(R.string.wait_a_second), null);
				dialog.show();
			} 
			else
			{
				Intent intent = new Intent(this.activity, ExchangeActivity.class);
				intent.putExtra("from", 1);
				intent.putExtra("entity", activity.scoreEntity);
				// Request code 0 tells this activity's result handling that the exchange screen
				// has returned.
				activity.startActivityForResult(intent, 0);
			} 
		} else {
			// Same login route as the point list: request code 20 and the bottom-in/top-out
			// transition.
			activity.startActivityForResult(
				            new Intent(activity, LoginActivity.class),
				            20);
			activity.overridePendingTransition(R.anim.bottom_in,
				            R.anim.top_out);
		}
	}
}
