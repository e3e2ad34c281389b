/*
 * Loads the next page of middle comments when scrolling stops at the bottom of the middle list.
 * onScroll records in middleLoaded whether the last row is visible. onScrollStateChanged then
 * loads only when the list is idle, more rows remain, and no load is pending.
 */
package com.albetra.parity;

import android.widget.AbsListView;

class CommentScrollListener2 implements AbsListView.OnScrollListener {
    final FMShopCommentActivity activity;

    CommentScrollListener2(FMShopCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int j, int k) {
        if (j + i == k)
            activity.middleLoaded = true;
        else
            activity.middleLoaded = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // State 0 is SCROLL_STATE_IDLE. Setting middleScrolling before loading blocks a second
        // request until CommentListCallback2 clears it.
        if (i == 0 && activity.middleAdapter.getCount() < activity.middleEntity.getTotalComments() && !activity.middleScrolling && activity.middleLoaded) {
            activity.middleScrolling = true;
            activity.pageIndex = activity.middleCount / activity.middleEntity.getPageNum();
            activity.commType = 1;
            activity.loadComments(false);
        }
    }
}
