/*
 * Opens the web view at the buy URL of the tapped seckill item. The position indexes goodsList
 * directly, with no offset, unlike the search list, which subtracts one.
 */
package com.albetra.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albetra.WebViewActivity;
import com.albetra.entity.HomeSecKillEntity;

class SecKillItemClickListener implements AdapterView.OnItemClickListener {
	final SecKillActivity activity;
	SecKillItemClickListener(SecKillActivity activity){
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> adapter, View parent, int position, long id) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		HomeSecKillEntity entity = activity.goodsList.get(position);
		intent.putExtra("url", entity.getBuyUrl());
		activity.startActivity(intent);
	}
}
