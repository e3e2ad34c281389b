/*
 * Toggles one group of the compare activity's expandable list from a click on a view, collapsing
 * it if it is open and expanding it otherwise.
 */
package com.albetra.promotion;

import android.view.View;

class GroupToggleClickListener implements View.OnClickListener {
	final AusleseFromCompareActivity.PromotionAdapter adapter;
	final int position;

	GroupToggleClickListener(AusleseFromCompareActivity.PromotionAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The adapter position is used directly as the group index.
		if (adapter.activity.listView.isGroupExpanded(position)) {
			adapter.activity.listView.collapseGroup(position);
		} else {
			adapter.activity.listView.expandGroup(position);
		}
	}
}
