/*
 * Opens the detail screen for a tapped score-exchange item, after logging an analytics event.
 */
package com.albetra.mine.exchange;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albetra.entity.ExchangeScoreEntity;

class ExchangeScoreItemClickListener implements AdapterView.OnItemClickListener {
	final ExchangeScoreFragment fragment;
	ExchangeScoreItemClickListener(ExchangeScoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		com.umeng.analytics.MobclickAgent.onEvent(fragment.getActivity(),
				"ExchangeHallToMore");
		// The entity comes from the adapter at the clicked position, so the position must index
		// that adapter's data.
		ExchangeScoreEntity entity = (ExchangeScoreEntity)
				this.fragment.adapter.getItem(position);
		Intent intent = new Intent(this.fragment.storeActivity,
									ExchangeScoreDetailActivity.class);
		// The fragment's score and point balances travel with the item, so the detail screen can
		// compare them with the item's costs; request code 22 identifies the return.
		intent.putExtra("score", this.fragment.score);
		intent.putExtra("point", this.fragment.points);
		intent.putExtra("entity", entity);
		this.fragment.storeActivity.startActivityForResult(
				intent, 22);
	}
}
