/*
 * Keeps only one group open at a time. Each time a group opens, the group recorded in lastPosition
 * is collapsed and the new index is stored.
 */
package com.albetra.promotion;

import android.widget.ExpandableListView;

class AusleseGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	
	final AusleseFragment fragment;
	
	AusleseGroupExpandListener(AusleseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGroupExpand(int i) {
		// The collapse is skipped when the same group opens again, because collapsing it would
		// undo the expansion.
		if (fragment.lastPosition != -1 && fragment.lastPosition != i) {
			fragment.listView.collapseGroup(fragment.lastPosition);
		}
		fragment.lastPosition = i;
	}

}
