/*
 * Loads the next page of good comments when the list comes to rest with its last row visible.
 */
package com.albetra.parity;

import android.widget.AbsListView;

class FirstListScrollListener
    implements AbsListView.OnScrollListener
{
    final FMFrindCommentActivity activity;

    FirstListScrollListener(FMFrindCommentActivity fmfrindcommentactivity)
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
        	activity.goodLoaded = true;
        else
        	activity.goodLoaded = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i)
    {
        // State 0 is SCROLL_STATE_IDLE; a page is added only when fewer rows than getTotal are
        // shown, no good load is in flight, and the bottom was reached.
        if (i == 0 && activity.goodAdapter.getCount() < activity.goodComments.getTotal() && !activity.goodRequested && activity.goodLoaded)
        {
        	activity.goodRequested = true;
        	activity.pageIndex++;
        	activity.commentType = 0;
        	activity.loadComments(false);
        }
    }
}
