/*
 * Pull-to-refresh on the all-comments tab, commentType 3: sets allRequested to block other loads
 * and tab switches, resets pageIndex to 0 and reloads the first page with loadComments(true).
 */
package com.albetra.parity;

import com.albetra.view.progress.RefreshLayout;

class ThirdListRefreshListener implements RefreshLayout.OnRefreshListener
{
    final FMFrindCommentActivity activity;

    ThirdListRefreshListener(FMFrindCommentActivity fmfrindcommentactivity)
    {
        super();
        activity = fmfrindcommentactivity;
    }

    @Override
    public void onRefresh()
    {
        activity.allRequested = true;
        activity.pageIndex = 0;
        activity.commentType = 3;
        activity.loadComments(true);
    }
}
