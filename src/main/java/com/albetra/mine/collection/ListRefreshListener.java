/*
 * Turns pull gestures on the list into paged loads, each run by a new LoadTask on the fragment.
 * Pulling down reloads page 0 in mode 122. Pulling up requests the next page in mode 121.
 */
package com.albetra.mine.collection;

import android.util.Log;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final MyCollectionPostFragment fragment;

	ListRefreshListener(MyCollectionPostFragment myCollectionPostFragment) {
		this.fragment = myCollectionPostFragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Removes the load-more footer before a full reload. The > 1 count mirrors the handler's <
		// 2 check that added it.
		if (fragment.listView.getFooterViewsCount() > 1) {
			fragment.listView.removeFooterView(fragment.footerView);
			fragment.pullListView.setFooterVisibity(false);
		}

		fragment.loadTask = fragment.new LoadTask();
		fragment.loadTask.execute(new Integer[] { 0, 122 });
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Loads only if this page is not already requested and more than one page exists. For
		// example, with pageIndex 0, startPage -1 and pageCount 3, pageIndex becomes 1, startPage
		// becomes 1, and page 1 is requested. Otherwise the pull indicator is simply closed.
		if (fragment.startPage != fragment.pageIndex && fragment.pageCount > 1) {
			if (fragment.pageIndex == 0)
				fragment.pageIndex = 1;

			fragment.startPage = fragment.pageIndex;

			fragment.loadTask = fragment.new LoadTask();
			fragment.loadTask.execute(new Integer[] { fragment.pageIndex,
					121 });
		} else {
			refreshView.onRefreshComplete();
		}

		Log.e(MyCollectionPostFragment.TAG, "pageIndex" + fragment.pageIndex + ",,,lastPageNum"
				+ fragment.startPage);
	}
}
