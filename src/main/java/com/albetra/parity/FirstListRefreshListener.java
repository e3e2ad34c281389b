/*
 * Pull-to-refresh on the good tab: sets goodRequested to block other loads and tab switches,
 * resets pageIndex to 0 and reloads commentType 0 with loadComments(true).
 */
package com.albetra.parity;

import com.albetra.view.progress.RefreshLayout;

class FirstListRefreshListener implements RefreshLayout.OnRefreshListener
{
	final FMFrindCommentActivity activity;

	FirstListRefreshListener(FMFrindCommentActivity fmfrindcommentactivity)
	{
		super();
		activity = fmfrindcommentactivity;
	}

    @Override
    public void onRefresh()
    {
    	activity.goodRequested = true;
    	activity.pageIndex = 0;
        activity.commentType = 0;
        activity.loadComments(true);
    }
}
