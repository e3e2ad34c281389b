/*
 * Turns pull gestures on the exchange list into PageLoadTask runs. Pull-down reloads page 0 as
 * request type 122, and pull-up asks for pageIndex as type 121.
 */
package com.albetra.mine.point;

import android.util.Log;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ExchangeListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final MyPointExchangeHistoryFragment fragment;
	ExchangeListRefreshListener(MyPointExchangeHistoryFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(fragment.listView.getFooterViewsCount() > 1){
			fragment.listRefreshView.setFooterVisibity(false);
			fragment.listView.removeFooterView(fragment.footerView);
		}
		// 下拉刷新直接去请求数据 加载第0页
		fragment.loadTask = fragment.new PageLoadTask();
		fragment.loadTask.execute(0, 122);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// nextPage equals pageIndex while a load-more for that page is pending, so repeated
		// pull-ups don't request it twice. A load-more also needs more than one page.
		if(fragment.nextPage != fragment.pageIndex && fragment.maxPage > 1){
			if (fragment.pageIndex == 0) {   //默认这里最先加载的是第0页
				fragment.pageIndex = 1;
			}
			// Recording the page here arms the duplicate guard above.
			fragment.nextPage = fragment.pageIndex;
			// 加载第pageIndex页
			fragment.loadTask = fragment.new PageLoadTask();
			fragment.loadTask.execute(fragment.pageIndex, 121);
		}
		Log.e(MyPointExchangeHistoryFragment.TAG, "pageIndex"+fragment.pageIndex+",,,lastPageNum"+fragment.nextPage );
	}

}
