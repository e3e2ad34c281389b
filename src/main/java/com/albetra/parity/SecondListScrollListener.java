/*
 * Loads the next page of average comments when the list comes to rest with its last row visible.
 */
package com.albetra.parity;

import android.widget.AbsListView;

class SecondListScrollListener
    implements AbsListView.OnScrollListener
{
    final FMFrindCommentActivity activity;

    SecondListScrollListener(FMFrindCommentActivity fmfrindcommentactivity)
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
        	activity.averageLoaded = true;
        else
        	activity.averageLoaded = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i)
    {
        // State 0 is SCROLL_STATE_IDLE; a page is added only when fewer rows than getTotal are
        // shown, no average load is in flight, and the bottom was reached.
        if (i == 0 && activity.middleAdapter.getCount() < activity.averageComments.getTotal() && !activity.averageRequested && activity.averageLoaded)
        {
        	activity.averageRequested = true;
        	activity.pageIndex++;
        	activity.commentType = 1;
        	activity.loadComments(false);
        }
    }
}
