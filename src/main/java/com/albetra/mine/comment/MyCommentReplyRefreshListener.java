/*
 * Pulling down the reply scroll view starts a fresh LoadTask for page 0 with type 122. This
 * matches the list's pull-down but leaves the footer alone.
 */
package com.albetra.mine.comment;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MyCommentReplyRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {

	final MyCommentReplyFragment fragment;
	
	MyCommentReplyRefreshListener(MyCommentReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		// Reload from the first page
		this.fragment.loadTask = this.fragment.new LoadTask();
		this.fragment.loadTask.execute(new Integer[] { Integer.valueOf(0),
				Integer.valueOf(122) });
	}
}
