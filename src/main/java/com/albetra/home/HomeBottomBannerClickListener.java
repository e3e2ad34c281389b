/*
 * Records an analytics event and opens TopicGoodsActivity with the activity's topicTitle as the
 * "topicTitleText" extra.
 */
package com.albetra.home;

import android.content.Intent;
import android.view.View;

import com.tendcloud.tenddata.TCAgent;

class HomeBottomBannerClickListener implements View.OnClickListener {
	final HomeActivity activity;

	HomeBottomBannerClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TCAgent.onEvent(activity, "HomeActivity_bottomBanner");
		Intent intent = new Intent(activity, TopicGoodsActivity.class);
		// topicTitle is read at click time, so the latest value on the activity is passed.
		intent.putExtra("topicTitleText", activity.topicTitle);
		activity.startActivity(intent);
	}
}
