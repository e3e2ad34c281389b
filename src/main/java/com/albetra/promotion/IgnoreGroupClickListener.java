/*
 * Swallows group-header clicks in the compare activity's list: returning true marks each click as
 * handled, so the list does not expand or collapse the group itself on a tap.
 */
package com.albetra.promotion;

import android.view.View;
import android.widget.ExpandableListView;

class IgnoreGroupClickListener implements
		ExpandableListView.OnGroupClickListener {
	final AusleseFromCompareActivity activity;

	IgnoreGroupClickListener(AusleseFromCompareActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;
	}
}
