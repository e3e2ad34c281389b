package com.albetra.plan;

import android.view.View;
import android.widget.AdapterView;

import com.albetra.R;
import com.albetra.entity.FMShoppingPlanDetailEntity;
import com.albetra.entity.FMShoppingPlanEntity;
import com.albetra.view.TextToast;

import java.util.List;

/**
 * A plan picked in the plan dialog gets the goods as a new item (quantity 1, with its remark,
 * goods id and promotion) and the dialog closes. With no plan, the only row starts a new one as
 * the create button does.
 */
class PlanItemClickListener implements AdapterView.OnItemClickListener {
	final FMPlanListDialog dialog;

	PlanItemClickListener(FMPlanListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (ShoppingPlanManager.getInstance().getPlans().isEmpty()) {
			dialog.onClick(dialog.findViewById(R.id.create));
			return;
		}
		FMShoppingPlanEntity plan = ShoppingPlanManager.getInstance().getPlans().get(position);
		ShoppingPlanManager.getInstance().loadPlanDetails(plan.getId());
		FMShoppingPlanDetailEntity detail = new FMShoppingPlanDetailEntity(0, plan.getId(), dialog.goodsName, "", "1",
				dialog.remark, dialog.goodsId, dialog.promotionContent, 0);
		ShoppingPlanManager.getInstance().addPlanDetail(detail);
		if (ShoppingPlanManager.getInstance().savePlanDetail(detail)) {
			// The plan's summary names its first three items, as the dialog's save writes it.
			List<FMShoppingPlanDetailEntity> details = ShoppingPlanManager.getInstance().getPlanDetails();
			StringBuilder summary = new StringBuilder();
			for (int i = 0; i < details.size() && i < 3; i++) {
				summary.append(" ").append(dialog.getString(R.string.FMBarcodeHistoryActivity_potin)).append(" ")
						.append(details.get(i).getGoodsName());
			}
			plan.setDetail(summary.toString());
			TextToast.makeTextToast(dialog, dialog.getString(R.string.FMPlanListDialog_add_success), 0).show();
		} else {
			ShoppingPlanManager.getInstance().removePlanDetail(0);
			TextToast.makeTextToast(dialog, dialog.getString(R.string.FMEditPlanDetailActivity_fail), 0).show();
		}
		dialog.finish();
	}
}
