/*
 * Loads the next page of good comments when scrolling stops at the bottom of the good list.
 * onScroll records in goodLoaded whether the last row is visible. onScrollStateChanged then loads
 * only when the list is idle, the server holds more rows, and no load is pending.
 */
package com.albetra.parity;

import android.widget.AbsListView;

class CommentScrollListener1 implements AbsListView.OnScrollListener {
    final FMShopCommentActivity activity;

    CommentScrollListener1(FMShopCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int j, int k) {
        // firstVisible + visibleCount == totalCount means the last row is on screen, e.g. 15 + 5
        // == 20.
        if (j + i == k)
            activity.goodLoaded = true;
        else
            activity.goodLoaded = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        if (i == 0 && activity.goodAdapter.getCount() < activity.goodEntity.getTotalComments() && !activity.goodScrolling && activity.goodLoaded) {
            activity.goodScrolling = true;
            // Page index comes from rows already held, e.g. goodCount 40 with pageNum 20 gives
            // page 2; pageNum must be non-zero.
            activity.pageIndex = activity.goodCount / activity.goodEntity.getPageNum();
            activity.commType = 0;
            activity.loadComments(false);
        }
    }
}
