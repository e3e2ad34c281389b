/*
 * Handles taps on a group header in the promotion list. It first closes any other group that was
 * left open. It then either opens the price comparison screen for a comparable item or toggles the
 * tapped group.
 */
package com.albetra.promotion;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.albetra.parity.FMComparePriceActivity;

class AusleseGroupClickListener implements ExpandableListView.OnGroupClickListener {
	
	final AusleseFragment fragment;
	
	AusleseGroupClickListener(AusleseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// lastPosition is -1 when no group is open. Resetting it here stops the expand listener
		// from collapsing that group a second time.
		if (fragment.lastPosition != -1 && fragment.lastPosition != groupPosition) {
			parent.collapseGroup(fragment.lastPosition);
			fragment.lastPosition = -1;
		}
		// An isCompare value of 1 goes to the comparison screen instead of expanding; any other
		// value toggles the group.
		if (fragment.promotions.get(groupPosition).getIsCompare() == 1) {
			Intent intent = new Intent(fragment.activity,
					FMComparePriceActivity.class);
			intent.putExtra("goodsId", fragment.promotions.get(groupPosition)
					.getGoodsid());

			fragment.startActivity(intent);

		} else {
			if (parent.isGroupExpanded(groupPosition)) {
				parent.collapseGroup(groupPosition);
			} else {
				parent.expandGroup(groupPosition);
			}
		}
		// Returning true consumes the click, so the list does not run its own expand or collapse
		// on top of this one.
		return true;
	}

}
