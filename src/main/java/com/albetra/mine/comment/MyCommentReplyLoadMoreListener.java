/*
 * Pulling down the reply list reloads page 0 with request type 122. Pulling up loads the next page
 * with type 121 when paging allows. Each pull stores a fresh LoadTask in the fragment, so the
 * scroll listener can cancel it.
 */
package com.albetra.mine.comment;

import android.util.Log;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MyCommentReplyLoadMoreListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final MyCommentReplyFragment fragment;
	
	MyCommentReplyLoadMoreListener(MyCommentReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Before reloading, it drops the extra footer that the handler adds on code 3.
		if (this.fragment.listView.getFooterViewsCount() > 1) {
			this.fragment.listView.removeFooterView(this.fragment.footerView);
			this.fragment.listRefresh.setFooterVisibity(false);
		}
		MyCommentReplyFragment.LoadTask task = this.fragment.new LoadTask();
		this.fragment.loadTask = task;
		this.fragment.loadTask.execute(new Integer[] { Integer.valueOf(0),
				Integer.valueOf(122) });
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// defaultPage holds the last page requested, so repeating a pull for the same page only
		// ends the refresh. When pageCount is 1 or less, nothing loads.
		if ((this.fragment.defaultPage != this.fragment.pageIndex) && (this.fragment.pageCount > 1)) {
			if (this.fragment.pageIndex == 0)
				this.fragment.pageIndex = 1;
			this.fragment.defaultPage = this.fragment.pageIndex;
			MyCommentReplyFragment.LoadTask task = this.fragment.new LoadTask();
			this.fragment.loadTask = task;
			this.fragment.loadTask.execute(new Integer[] {
					Integer.valueOf(this.fragment.pageIndex), Integer.valueOf(121) });
		} else {
			refreshView.onRefreshComplete();
		}
		String str = "pageIndex" + this.fragment.pageIndex + ",,,lastPageNum" + this.fragment.defaultPage;
		Log.e(MyCommentReplyFragment.TAG, str);
	}
}
