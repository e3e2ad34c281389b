/*
 * On pull-to-refresh, sets the badRequested flag, returns paging to page 0, switches commentType
 * to 2 and reloads comments with true.
 */
package com.albetra.parity;

import com.albetra.view.progress.RefreshLayout;

class CommentRefreshListener implements RefreshLayout.OnRefreshListener {
	final FMFrindCommentActivity activity;
	
	CommentRefreshListener(FMFrindCommentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		activity.badRequested = true;
		activity.pageIndex = 0;
		activity.commentType = 2;
		activity.loadComments(true);
	}
}
