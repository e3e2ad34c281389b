/*
 * Drives paging for the exchange-history list. Pulling down reloads page 0 with request type 122,
 * and pulling up asks for the next page with type 121. Each pull builds a new ExchangeHistoryTask
 * on the fragment, because an AsyncTask instance can be executed only once.
 */
package com.albetra.mine.score;

import android.util.Log;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * com.albetra.mine.score ExchangeHistoryListRefreshListener.java
 */
class ExchangeHistoryListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final MyScoreExchangeHistoryFragment fragment;

    ExchangeHistoryListRefreshListener(MyScoreExchangeHistoryFragment _fragment) {
        fragment = _fragment;
    }

    // 下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // More than one footer view means the fragment's footerView is attached, so it is hidden
        // and removed before a fresh first page is loaded.
        if (fragment.refreshableList.getFooterViewsCount() > 1) {
            fragment.listView.setFooterVisibity(false);
            fragment.refreshableList.removeFooterView(fragment.footerView);
        }
        fragment.task = fragment.new ExchangeHistoryTask();
        fragment.task.execute(0,122);
    }

    // 上拉刷新
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // currentPage holds the page last requested and is set before the task runs, so a second
        // pull-up while that page is in flight is refused. Example: pageIndex 0 and currentPage -1
        // become a request for page 1. A success raises pageIndex to 2, which lets the next
        // pull-up proceed.
        if (fragment.currentPage != fragment.pageIndex && fragment.totalPages > 1) {
            if (fragment.pageIndex == 0) {
                fragment.pageIndex = 1;
            }
            fragment.currentPage = fragment.pageIndex;
            fragment.task = fragment.new ExchangeHistoryTask();
            fragment.task.execute(fragment.pageIndex,121);
        } else {
            // With no next page to request, the pull indicator is closed at once and no task
            // starts.
            refreshView.onRefreshComplete();
        }
        Log.e(fragment.a, "pageIndex"+fragment.pageIndex+",,,lastPageNum"+fragment.currentPage);
    }
}
