/*
 * Applies barcode load results to a NearbyBarcodeFragment, one case per message code. Codes 1 and
 * 2 close the loading dialog and both refresh views first. Code 1 shows a toast and the offline
 * empty state, 2 parses the result string, 3 adds the end footer, and 4 only ends the list
 * refresh.
 */
package com.albetra.mine.dynamic;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.util.FileUtils;

import java.text.DateFormat;
import java.util.Date;

class BarcodeMessageHandler extends Handler {

	final NearbyBarcodeFragment fragment;

	BarcodeMessageHandler(NearbyBarcodeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (fragment.loadingDialog.isShowing()) fragment.loadingDialog.dismiss();
			if (fragment.listView.isRefreshing()) fragment.listView.onRefreshComplete();
			if (fragment.scrollView.isRefreshing()) fragment.scrollView.onRefreshComplete();
			if (FmTmApplication.getInstance().getVersionCode() == 211)
			{
				if (fragment.activity != null) Toast.makeText(fragment.activity, fragment.getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
			}
			else
			{
				if (fragment.activity != null) Toast.makeText(fragment.activity, fragment.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
			}
			
			fragment.showEmptyState(false);
			// Setting nextPageIndex to -1 lets the next pull-up pass the list refresh listener's
			// guard, which compares it with pageIndex.
			fragment.nextPageIndex = -1;
			break;

		case 2:
			if (fragment.loadingDialog.isShowing()) fragment.loadingDialog.dismiss();
			if (fragment.listView.isRefreshing()) fragment.listView.onRefreshComplete();
			if (fragment.scrollView.isRefreshing()) fragment.scrollView.onRefreshComplete();
			
			String result = (String) msg.obj;
			if (fragment.loadFromCache(result)) {
				// On success, only the first page's raw response is written to the file cache
				// under the fragment's name.
				fragment.barcodeKey = DateFormat.getDateTimeInstance().format(new Date());
				if(fragment.pageIndex == 0){
					FileUtils.writeToFile("NearbyBarcodeFragment", result);
				}
			} else {
				if (fragment.pageIndex == 0)
					fragment.showEmptyState(true);
				// A non-first page that fails to parse rolls pageIndex back by one, for example 3
				// to 2.
				if (fragment.pageIndex > 0)
					fragment.pageIndex--;
				fragment.nextPageIndex = -1;
			}
			break;

		case 3:
			int which = (Integer)msg.obj;
			if (fragment.listView.isRefreshing()) fragment.listView.onRefreshComplete();
			if (fragment.scrollView.isRefreshing()) fragment.scrollView.onRefreshComplete();
			// A footer count under 2 means the end footer is not yet added, so it is added once.
			if (fragment.innerListView.getFooterViewsCount() < 2) fragment.innerListView.addFooterView(fragment.endFooterView, null, false);
			break;

		case 4:
			fragment.listView.onRefreshComplete();
			break;
		}

		super.handleMessage(msg);
	}
}
