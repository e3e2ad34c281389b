/*
 * Forwards adapter changes to the list view: a change sets dataChanged under the view's lock, an
 * invalidation resets the view, and both trigger a redraw and a new layout.
 */
package com.albetra.view;

import android.database.DataSetObserver;

class HorizontalListDataObserver extends DataSetObserver {

	final HorizontalListView listView;

	HorizontalListDataObserver(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public void onChanged() {
		synchronized (listView) {
            listView.dataChanged = true;
        }
        listView.invalidate();
        listView.requestLayout();
	}

	@Override
	public void onInvalidated() {
		listView.reset();
        listView.invalidate();
        listView.requestLayout();
	}

}
