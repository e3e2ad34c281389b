/*
 * Drives paging for the score-log list. Pulling down reloads page 0 with request type 122, and
 * pulling up requests the next page with type 121. Each pull builds a new ScoreLogTask on the
 * fragment, because an AsyncTask can run only once.
 */
package com.albetra.mine.score;

import android.util.Log;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * com.albetra.mine.score ScoreLogListRefreshListener.java
 */
class ScoreLogListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final MyScoreLogFragment fragment;

    ScoreLogListRefreshListener(MyScoreLogFragment _fragment) {
        fragment = _fragment;
    }

    // 下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // More than one footer view means footerView is attached, so it is hidden and removed
        // before the list restarts from page 0.
        if (fragment.refreshableList.getFooterViewsCount() > 1) {
            fragment.listView.setFooterVisibity(false);
            fragment.refreshableList.removeFooterView(fragment.footerView);
        }
        fragment.task = fragment.new ScoreLogTask();
        fragment.task.execute(0, 122);
    }

    // 上拉刷新
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is requested only when currentPage differs from pageIndex and totalPages
        // exceeds 1. Page 0 always comes from pull-down, so a pageIndex of 0 is moved to 1 first.
        // Example: after a failed parse, currentPage is -1 and pageIndex is 2, so page 2 is
        // requested again.
        if (fragment.currentPage != fragment.pageIndex && fragment.totalPages > 1) {
            if (fragment.pageIndex == 0) {
                fragment.pageIndex = 1;
            }
            fragment.currentPage = fragment.pageIndex;
            fragment.task = fragment.new ScoreLogTask();
            fragment.task.execute(fragment.pageIndex, 121);
        } else {
            // With no page to request, the indicator is closed immediately so the list does not
            // stay in its refreshing state.
            refreshView.onRefreshComplete();
        }
        Log.e(fragment.a, "pageIndex"+fragment.pageIndex+",,,lastPageNum"+fragment.currentPage);
    }
}
