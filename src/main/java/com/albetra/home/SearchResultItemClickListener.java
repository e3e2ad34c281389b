/*
 * Opens the price comparison screen for a tapped search result, passing its goods id as the
 * "goodsId" extra.
 */
package com.albetra.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albetra.entity.SearchGoodEntity;
import com.albetra.parity.FMComparePriceActivity;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
	final SearchResultActivity activity;
	SearchResultItemClickListener(SearchResultActivity activity){
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// Adapter positions run one ahead of goodsList: position 1 maps to index 0, and position 0
		// would ask for index -1.
		SearchGoodEntity entity = (SearchGoodEntity) activity.goodsList.get(position - 1);
		Intent intent = new Intent(activity, FMComparePriceActivity.class);
		intent.putExtra("goodsId", entity.getGoodsId());
		activity.startActivity(intent);
	}
}
