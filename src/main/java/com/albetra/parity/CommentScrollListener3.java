/*
 * Loads the next page of bad comments when scrolling stops at the bottom of the bad list. onScroll
 * records in badLoaded whether the last row is visible. onScrollStateChanged then loads only when
 * the list is idle, more rows remain, and no load is pending.
 */
package com.albetra.parity;

import android.widget.AbsListView;

class CommentScrollListener3 implements AbsListView.OnScrollListener {
    final FMShopCommentActivity activity;

    CommentScrollListener3(FMShopCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int j, int k) {
        if (j + i == k)
            activity.badLoaded = true;
        else
            activity.badLoaded = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        if (i == 0 && activity.badAdapter.getCount() < activity.badEntity.getTotalComments() && !activity.badScrolling && activity.badLoaded) {
            activity.badScrolling = true;
            // E.g. badCount 20 with pageNum 10 gives page 2; pageNum must be non-zero.
            activity.pageIndex = activity.badCount / activity.badEntity.getPageNum();
            activity.commType = 2;
            activity.loadComments(false);
        }
    }
}
