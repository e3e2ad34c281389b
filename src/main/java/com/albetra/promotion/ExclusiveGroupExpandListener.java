/*
 * Keeps at most one group open in the compare activity's expandable list: when a group expands,
 * every other index below the adapter's group count is collapsed.
 */
package com.albetra.promotion;

import android.widget.ExpandableListView;

class ExclusiveGroupExpandListener implements
		ExpandableListView.OnGroupExpandListener {

	final AusleseFromCompareActivity activity;

	ExclusiveGroupExpandListener(AusleseFromCompareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		for (int i = 0; i < activity.adapter.getGroupCount(); i++) {
			if (groupPosition != i) {
				activity.listView.collapseGroup(i);
			}
		}
	}
};
