/*
 * Toggles one group of the fragment's expandable list open or closed when a view inside it is
 * clicked. The group index is fixed when the listener is built.
 */
package com.albetra.promotion;

import android.view.View;

class AusleseExpandClickListener implements View.OnClickListener {

	final AusleseFragment.PromotionAdapter adapter;
	final int groupPosition;
	
	AusleseExpandClickListener(AusleseFragment.PromotionAdapter adapter, int groupPosition) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
	}

	@Override
	public void onClick(View v) {
		// Expanding goes through the list, so the group expand listener still runs and can
		// collapse a different group that was open.
		if (adapter.fragment.listView.isGroupExpanded(groupPosition)) {
			adapter.fragment.listView.collapseGroup(groupPosition);
		} else {
			adapter.fragment.listView.expandGroup(groupPosition);
		}
	}
	
}
