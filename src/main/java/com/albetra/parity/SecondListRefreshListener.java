/*
 * Pull-to-refresh on the average tab: sets averageRequested to block other loads and tab switches,
 * resets pageIndex to 0 and reloads commentType 1 with loadComments(true).
 */
package com.albetra.parity;

import com.albetra.view.progress.RefreshLayout;

class SecondListRefreshListener implements RefreshLayout.OnRefreshListener
{
	final FMFrindCommentActivity activity;

	SecondListRefreshListener(FMFrindCommentActivity fmfrindcommentactivity)
	{
		super();
		activity = fmfrindcommentactivity;
	}

    @Override
    public void onRefresh()
    {
    	activity.averageRequested = true;
    	activity.pageIndex = 0;
        activity.commentType = 1;
        activity.loadComments(true);
    }
}
