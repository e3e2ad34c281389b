/*
 * Opens FMPlanListDialog for the promotion in this row. The goods id, name, an optional price
 * remark and the activity's mainId are passed as intent extras.
 */
package com.albetra.promotion;

import android.content.Intent;
import android.view.View;

import com.albetra.R;
import com.albetra.plan.FMPlanListDialog;

class PlanDialogClickListener implements View.OnClickListener {

	final AusleseFromCompareActivity.PromotionAdapter adapter;
	final int position;

	PlanDialogClickListener(AusleseFromCompareActivity.PromotionAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.activity, FMPlanListDialog.class);
		intent.putExtra("goodsId", adapter.activity.promotions
				.get(position).getGoodsid());
		intent.putExtra("goodsName", adapter.activity.promotions
				.get(position).getPromotionName());

		// The remark extra is added only when a price exists; it is the localized price label
		// followed by the price, so a price of 9.9 gives the label text then 9.9.
		if(adapter.activity.promotions
				.get(position).getPrice() != null)
		intent.putExtra(
				"remark",
				adapter.activity
						.getString(R.string.FMCaptureActivity_price)
						+ adapter.activity.promotions
								.get(position).getPrice());
		// promotionContent carries the activity's mainId, which is the same for every row rather
		// than a per-row value.
		intent.putExtra("promotionContent", adapter.activity.mainId);
		adapter.activity
				.startActivity(intent);
	}
}
