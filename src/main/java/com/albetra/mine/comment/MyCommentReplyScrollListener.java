/*
 * When a touch drag starts, it cancels queued requests tagged with the reply fragment's name.
 * During a list refresh, it also stops the animation through handler code 4 and cancels the
 * running LoadTask.
 */
package com.albetra.mine.comment;

import android.widget.AbsListView;

class MyCommentReplyScrollListener implements AbsListView.OnScrollListener {

	final MyCommentReplyFragment fragment;
	
	MyCommentReplyScrollListener(MyCommentReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			if (this.fragment.listRefresh.isRefreshing()) {
				this.fragment.handler.sendEmptyMessage(4);
				if (this.fragment.loadTask != null)
					this.fragment.loadTask.cancel(true);
			}
			this.fragment.requestQueue.cancelAll("MyCommentReplyFragment");
		}
	}
}
