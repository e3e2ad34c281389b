/*
 * Shares one promotion from AusleseFragment's list, the same way the compare-activity listener
 * does. It builds a link from the promotion's detail id and the user's jiaid, then passes it to
 * ShareHelper with the image and name.
 */
package com.albetra.promotion;

import android.view.View;

import com.albetra.FmTmApplication;
import com.albetra.util.ShareHelper;

class FragmentShareClickListener implements View.OnClickListener {

	final AusleseFragment.PromotionAdapter adapter;
	final int position;

	FragmentShareClickListener(AusleseFragment.PromotionAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		
		String url = "http://www.promo-share.example/nsharefm.action?name=p_"
				+ adapter.fragment.promotions.get(position).getPdetailid()
				+"&jiaid="+FmTmApplication.getInstance()
				.getStartInfo().getUserInfo().getJiaid();
		
		// ShareHelper gets the fragment's activity as its context, not the fragment itself.
		new ShareHelper(adapter.fragment.activity,url,
				adapter.fragment.promotions.get(position).getImageUrl(),
				adapter.fragment.promotions.get(position).getPromotionName(),
				adapter.fragment.promotions.get(position).getPdetailid()+"",16);
		
	}

};
