/*
 * Opens the plan list dialog for the promotion at a fixed position. It passes the goods id, the
 * name, the fragment's mainId and, when a price is known, a price remark.
 */
package com.albetra.promotion;

import android.content.Intent;
import android.view.View;

import com.albetra.R;
import com.albetra.plan.FMPlanListDialog;

class AuslesePlanClickListener implements View.OnClickListener {

	final AusleseFragment.PromotionAdapter adapter;
	final int position;
	
	AuslesePlanClickListener(AusleseFragment.PromotionAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.fragment.activity,
				FMPlanListDialog.class);
		intent.putExtra("goodsId", adapter.fragment.promotions.get(position)
				.getGoodsid());
		intent.putExtra("goodsName", adapter.fragment.promotions.get(position)
				.getPromotionName());
		// When price is null, the remark extra is left out entirely. Example: a price of 9.9
		// produces the price label text followed by 9.9.
		if (adapter.fragment.promotions.get(position).getPrice() != null) {
			intent.putExtra(
					"remark",
					adapter.fragment.getString(R.string.FMCaptureActivity_price)
							+ adapter.fragment.promotions.get(position)
									.getPrice());
		}
		// The extra named promotionContent carries the fragment's mainId, not any promotion text.
		intent.putExtra("promotionContent", adapter.fragment.mainId);
		adapter.fragment.startActivity(intent);
		
	}
	
}
