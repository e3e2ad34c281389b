/*
 * Loads the next page of total comments when scrolling stops at the bottom of the total list.
 * onScroll records in totalLoaded whether the last row is visible. onScrollStateChanged then loads
 * only when the list is idle, more rows remain, and no load is pending.
 */
package com.albetra.parity;

import android.widget.AbsListView;

class CommentScrollListener4 implements AbsListView.OnScrollListener {
    final FMShopCommentActivity activity;

    CommentScrollListener4(FMShopCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int j, int k) {
        if (j + i == k)
            activity.totalLoaded = true;
        else
            activity.totalLoaded = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        if (i == 0 && activity.totalAdapter.getCount() < activity.totalEntity.getTotalComments() && !activity.totalScrolling && activity.totalLoaded) {
            activity.totalScrolling = true;
            // E.g. totalCount 30 with pageNum 10 gives page 3; pageNum must be non-zero.
            activity.pageIndex = activity.totalCount / activity.totalEntity.getPageNum();
            activity.commType = 3;
            activity.loadComments(false);
        }
    }
}
