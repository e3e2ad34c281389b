/*
 * Opens the web view at a topic item's buy URL. Positions 0 and 1 are ignored and later ones are
 * shifted by two, e.g. position 2 opens goodsList index 0.
 */
package com.albetra.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albetra.WebViewActivity;
import com.albetra.entity.HomeTopicEntity;

class TopicGoodsItemClickListener implements AdapterView.OnItemClickListener {
	final TopicGoodsActivity activity; 
	TopicGoodsItemClickListener(TopicGoodsActivity activity){
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> adapter, View parent, int position,
			long id) {
		if (position >= 2) {
			Intent intent = new Intent(activity, WebViewActivity.class);
			HomeTopicEntity entity = activity.goodsList.get(position - 2);
			intent.putExtra("url", entity.getBuyUrl());
			activity.startActivity(intent);
		}
	}
}
