/*
 * Switches the comment screen between its four tabs when a menu item is chosen: item 0 good, 1
 * average, 2 bad, 3 all. A tap is ignored while any of the four requested flags is set, so the tab
 * never changes during a load. Otherwise commentType is set, and the tab is either shown at once
 * or, if nothing has been loaded for it yet, fetched from page 0 with loadComments(true).
 */
package com.albetra.parity;

import android.view.View;

import com.albetra.view.CustomCommentMenusView;

class CommentMenuListener
    implements CustomCommentMenusView.MenuItemClickListener
{
    final FMFrindCommentActivity activity;

    CommentMenuListener(FMFrindCommentActivity fmfrindcommentactivity)
    {
        super();
        activity = fmfrindcommentactivity;
    }

    @Override
    public void onItemClick(int i)
    {
        // Every branch makes the same three-way choice; only the count, the size and the layout
        // made visible differ.
        if (i == 0)
        {
            if (!activity.allRequested && !activity.goodRequested && !activity.averageRequested && !activity.badRequested)
            {
                activity.commentType = 0;
                // A count of 0 means the tab has no comments at all, so its layout is shown
                // without any request.
                if (activity.goodCount == 0)
                {
                    activity.allRefreshLayout.setVisibility(View.GONE);
                    activity.goodRefreshLayout.setVisibility(View.VISIBLE);
                    activity.averageRefreshLayout.setVisibility(View.GONE);
                    activity.badRefreshLayout.setVisibility(View.GONE);
                } else
                if (activity.goodSize == 0)
                {
                    // Count known but nothing loaded yet (size 0): load page 0 and leave the
                    // layout switch to CommentListCallback, which calls showSelectedTab on
                    // success.
                    activity.pageIndex = 0;
                    activity.loadComments(true);
                } else
                {
                    // Data already loaded: show the cached good layout and hide the other three.
                    activity.allRefreshLayout.setVisibility(View.GONE);
                    activity.goodRefreshLayout.setVisibility(View.VISIBLE);
                    activity.averageRefreshLayout.setVisibility(View.GONE);
                    activity.badRefreshLayout.setVisibility(View.GONE);
                }
            }
        } else
        if (i == 1)
        {
            if (!activity.allRequested && !activity.goodRequested && !activity.averageRequested && !activity.badRequested)
            {
                activity.commentType = 1;
                // Same choice for the average tab, using averageCount and middleSize.
                if (activity.averageCount == 0)
                {
                    activity.allRefreshLayout.setVisibility(View.GONE);
                    activity.goodRefreshLayout.setVisibility(View.GONE);
                    activity.averageRefreshLayout.setVisibility(View.VISIBLE);
                    activity.badRefreshLayout.setVisibility(View.GONE);
                } else
                if (activity.middleSize == 0)
                {
                    activity.pageIndex = 0;
                    activity.loadComments(true);
                } else
                {
                    activity.allRefreshLayout.setVisibility(View.GONE);
                    activity.goodRefreshLayout.setVisibility(View.GONE);
                    activity.averageRefreshLayout.setVisibility(View.VISIBLE);
                    activity.badRefreshLayout.setVisibility(View.GONE);
                }
            }
        } else
        if (i == 2)
        {
            if (!activity.allRequested && !activity.goodRequested && !activity.averageRequested && !activity.badRequested)
            {
                activity.commentType = 2;
                // Same choice for the bad tab, using badCount and badSize.
                if (activity.badCount == 0)
                {
                    activity.allRefreshLayout.setVisibility(View.GONE);
                    activity.goodRefreshLayout.setVisibility(View.GONE);
                    activity.averageRefreshLayout.setVisibility(View.GONE);
                    activity.badRefreshLayout.setVisibility(View.VISIBLE);
                } else
                if (activity.badSize == 0)
                {
                    activity.pageIndex = 0;
                    activity.loadComments(true);
                } else
                {
                    activity.allRefreshLayout.setVisibility(View.GONE);
                    activity.goodRefreshLayout.setVisibility(View.GONE);
                    activity.averageRefreshLayout.setVisibility(View.GONE);
                    activity.badRefreshLayout.setVisibility(View.VISIBLE);
                }
            }
        } else
        if (i == 3 && !activity.allRequested && !activity.goodRequested && !activity.averageRequested && !activity.badRequested)
        {
            // Item 3 folds the requested-flag check into the same condition as the index, with the
            // same effect as the other branches.
            activity.commentType = 3;
            if (activity.totalCount == 0)
            {
                activity.allRefreshLayout.setVisibility(View.VISIBLE);
                activity.goodRefreshLayout.setVisibility(View.GONE);
                activity.averageRefreshLayout.setVisibility(View.GONE);
                activity.badRefreshLayout.setVisibility(View.GONE);
            } else
            if (activity.allSize == 0)
            {
                activity.pageIndex = 0;
                activity.loadComments(true);
            } else
            {
                activity.allRefreshLayout.setVisibility(View.VISIBLE);
                activity.goodRefreshLayout.setVisibility(View.GONE);
                activity.averageRefreshLayout.setVisibility(View.GONE);
                activity.badRefreshLayout.setVisibility(View.GONE);
            }
        }
    }
}
