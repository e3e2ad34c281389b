/*
 * Reloads the first page of exchange history when the scroll view is pulled to refresh. It uses
 * page 0 and request type 122, the same as a pull-down on the list, in a new ExchangeHistoryTask.
 */
package com.albetra.mine.score;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * com.albetra.mine.score ExchangeHistoryScrollRefreshListener.java
 */
class ExchangeHistoryScrollRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {

    final MyScoreExchangeHistoryFragment fragment;

    ExchangeHistoryScrollRefreshListener(MyScoreExchangeHistoryFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
        fragment.task = fragment.new ExchangeHistoryTask();
        fragment.task.execute(0,122);
    }
}
