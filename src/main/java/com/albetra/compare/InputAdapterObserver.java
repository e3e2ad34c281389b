/*
 * Observer that shows the history list only while its adapter has items. It re-checks the count
 * each time the adapter reports a data change.
 */
package com.albetra.compare;

import android.database.DataSetObserver;
import android.view.View;

class InputAdapterObserver extends DataSetObserver {
	final FMInputBarcodeActivity activity;

	InputAdapterObserver(FMInputBarcodeActivity activity) { this.activity = activity; }

	@Override
	public void onChanged() {
		if (activity.historyAdapter.getCount() == 0) {
			// item中没有数据时，隐藏该控件，非空时显示控件
			activity.listView.setVisibility(View.GONE);
		} else {
			activity.listView.setVisibility(View.VISIBLE);
		}
	}
}
