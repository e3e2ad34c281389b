/*
 * Shares one promotion from the compare activity's list when a row's share control is tapped. It
 * builds a share link from that promotion's detail id and the current user's jiaid, then hands the
 * link, image URL and promotion name to ShareHelper.
 */
package com.albetra.promotion;

import android.view.View;

import com.albetra.FmTmApplication;
import com.albetra.util.ShareHelper;

class CompareShareClickListener implements View.OnClickListener {

	final AusleseFromCompareActivity.PromotionAdapter adapter;
	final int position;

	CompareShareClickListener(AusleseFromCompareActivity.PromotionAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		
		// The link is built at click time, so it uses the promotion now at this position and the
		// jiaid taken from the application's start info.
		String url = "http://www.promo-share.example/nsharefm.action?name=p_"
				+ adapter.activity.promotions.get(position).getPdetailid()
				+"&jiaid="+FmTmApplication.getInstance()
				.getStartInfo().getUserInfo().getJiaid();
		
		// The new ShareHelper is not stored, so the listener relies on its constructor alone; the
		// detail id is passed again as a string.
		new ShareHelper(adapter.activity,url,adapter.activity.promotions.get(position).getImageUrl(),
				adapter.activity.promotions.get(position).getPromotionName(),
				adapter.activity.promotions.get(position).getPdetailid()+"",16);
		
	}

};
