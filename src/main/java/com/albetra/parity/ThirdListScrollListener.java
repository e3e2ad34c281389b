/*
 * Loads the next page of the all-comments list when it comes to rest with its last row visible.
 */
package com.albetra.parity;

import android.widget.AbsListView;

class ThirdListScrollListener
    implements AbsListView.OnScrollListener
{
    final FMFrindCommentActivity activity;

    ThirdListScrollListener(FMFrindCommentActivity fmfrindcommentactivity)
    {
        super();
        activity = fmfrindcommentactivity;
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k)
    {
        // The arguments are first visible row, visible count and total rows; for example 10 + 5 ==
        // 15 means the last row is on screen.
        if (i + j == k)
            activity.allLoaded = true;
        else
            activity.allLoaded = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i)
    {
        // State 0 is SCROLL_STATE_IDLE; a load needs fewer rows than getTotal, no all-tab load in
        // flight, and the bottom reached.
        if (i == 0 && activity.allAdapter.getCount() < activity.allComments.getTotal() && !activity.allRequested && activity.allLoaded)
        {
            activity.allRequested = true;
            // Here the page comes from the rows already held rather than by incrementing: allSize
            // 25 with getPageNum 10 gives page 2, and a getPageNum of 0 throws
            // ArithmeticException.
            activity.pageIndex = activity.allSize / activity.allComments.getPageNum();
            activity.commentType = 3;
            activity.loadComments(false);
        }
    }
}
