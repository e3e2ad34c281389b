/*
 * Records an analytics event and opens the price comparison screen for the goods of one promotion
 * row. The listener reaches the fragment through the adapter it was built with.
 */
package com.albetra.promotion;

import android.content.Intent;
import android.view.View;

import com.albetra.entity.PromotionEntity;
import com.albetra.parity.FMComparePriceActivity;
import com.umeng.analytics.MobclickAgent;

class AusleseCompareClickListener implements View.OnClickListener {

	final AusleseFragment.PromotionAdapter adapter;
	final PromotionEntity entity;
	
	AusleseCompareClickListener(AusleseFragment.PromotionAdapter adapter, PromotionEntity entity) {
		this.adapter = adapter;
		this.entity = entity;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(adapter.fragment.getActivity(),
				"EssencePromotionToParityPage");
		Intent intent = new Intent(adapter.fragment.activity,
				FMComparePriceActivity.class);
		// The same "goodsId" extra key is used by the group click listener, so both paths open the
		// comparison screen the same way.
		intent.putExtra("goodsId", entity.getGoodsid());
		adapter.fragment.startActivity(intent);
	}
	
}
