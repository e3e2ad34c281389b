/*
 * Stops score-log network work when a finger-driven scroll begins. If the list is refreshing,
 * handler message 4 closes its indicator and the running task is cancelled. All requests tagged
 * "MyScoreLogFragment" are then cancelled, whether or not a refresh was running.
 */
package com.albetra.mine.score;

import android.widget.AbsListView;

/**
 * com.albetra.mine.score ScoreLogScrollListener.java
 */
class ScoreLogScrollListener implements AbsListView.OnScrollListener {

    final MyScoreLogFragment fragment;

    ScoreLogScrollListener(MyScoreLogFragment _fragment) {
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
            fragment.requestQueue.cancelAll("MyScoreLogFragment");
        }
    }
}
