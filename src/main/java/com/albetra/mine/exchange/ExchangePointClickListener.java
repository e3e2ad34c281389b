/*
 * Handles a tap on an exchange-point item: it logs an analytics event, then picks one of three
 * paths from the item type, the login state and the fragment's point balance. It can send the user
 * to login, show a not-enough-points dialog, or open ExchangeActivity with the item. The adapter's
 * fragment supplies the balance, the handler and the hosting store activity that receives the
 * results.
 */
package com.albetra.mine.exchange;

import android.content.Intent;
import android.view.View;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.ExchangePointEntity;
import com.albetra.mine.account.LoginActivity;
import com.tendcloud.tenddata.TCAgent;

/**
 * One instance is bound per item, so the listener knows which entity and type were tapped.
 */
class ExchangePointClickListener implements View.OnClickListener {
	final ExchangePointFragment.PointsAdapter adapter;
	final int type;
	final ExchangePointEntity entity;
	ExchangePointClickListener(
			ExchangePointFragment.PointsAdapter adapter,
			int type,
			ExchangePointEntity entity)
	{
		this.adapter = adapter;
		this.type = type;
		this.entity = entity;
	}

	@Override
	public void onClick(View v) {
		TCAgent.onEvent(this.adapter.fragment.getActivity(), "ExchangePointFragment_exchange");
		// Items of type 1 are ignored beyond the analytics event logged above.
		if (this.type != 1) {
			if (1 == FmTmApplication.getInstance()
					.getLoginState()) {
				// The shortage dialog is posted through the fragment's handler, so it is built and
				// shown on a later pass of that handler's thread rather than inside this click.
				if (this.adapter.fragment.points < this.entity
						.getPoint()) {
					this.adapter.fragment.handler
							.post(new ExchangePointNotEnoughDialog(this));
				} else {
					TCAgent.onEvent(this.adapter.fragment.getActivity(), "ExchangePointFragment_exchange_PointDetail");
					Intent intent = new Intent(
							this.adapter.fragment.storeActivity,
							ExchangeActivity.class);
					// "from" 0 marks a point exchange; ExchangeScoreClickListener sends 1 for a
					// score exchange.
					intent.putExtra("from", 0);
					intent.putExtra("entity", this.entity);
					this.adapter.fragment.storeActivity.startActivityForResult(
							intent, 21);
				}
			} else {
				// Any login state other than 1 opens LoginActivity with request code 20, using the
				// bottom-in/top-out transition.
				this.adapter.fragment.storeActivity.startActivityForResult(
						new Intent(this.adapter.fragment.storeActivity,
								LoginActivity.class),
						20);
				this.adapter.fragment.storeActivity
						.overridePendingTransition(R.anim.bottom_in,
								R.anim.top_out);
			}
		}
	}
}
