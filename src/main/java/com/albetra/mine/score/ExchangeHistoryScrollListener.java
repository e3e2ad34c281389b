/*
 * Stops network work for the exchange-history list as soon as the user begins dragging it with a
 * finger. A running refresh is ended through handler message 4 and its task is cancelled. Every
 * request tagged with the fragment's class name is also removed from the queue.
 */
package com.albetra.mine.score;

import android.widget.AbsListView;

/**
 * com.albetra.mine.score ExchangeHistoryScrollListener.java
 */
class ExchangeHistoryScrollListener implements AbsListView.OnScrollListener {

    final MyScoreExchangeHistoryFragment fragment;

    ExchangeHistoryScrollListener(MyScoreExchangeHistoryFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // 判断滚动状态, 如果按住屏幕滑动则中断所有网络请求
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            if (fragment.listView.isRefreshing()) {
                fragment.handler.sendEmptyMessage(4);
                if (fragment.task != null) {
                    fragment.task.cancel(true);
                }
            }
            fragment.requestQueue.cancelAll("MyScoreExchangeHistoryFragment");
        }
    }
}
