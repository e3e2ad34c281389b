/*
 * Handles both pull directions on the list: pulling down reloads page 0 with request type 122, and
 * pulling up loads the next page with type 121 when paging allows. Each pull stores a new LoadTask
 * in the fragment, so the scroll listener can cancel it.
 */
package com.albetra.mine.comment;

import android.util.Log;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MyCommentGoodLoadMoreListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final MyCommentGoodFragment fragment;

    MyCommentGoodLoadMoreListener(MyCommentGoodFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Before reloading, it removes the extra footer that the handler adds on code 3.
        if (this.fragment.listView.getFooterViewsCount() > 1) {
            this.fragment.listView.removeFooterView(this.fragment.footerView);
            this.fragment.listRefresh.setFooterVisibity(false);
        }
        MyCommentGoodFragment.LoadTask task = this.fragment.new LoadTask();
        this.fragment.loadTask = task;
        this.fragment.loadTask.execute(new Integer[]{Integer.valueOf(0), Integer.valueOf(122)});
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // defaultPage holds the last page requested. With pageIndex 2 and defaultPage 1, page 2 is
        // requested. A repeat pull with defaultPage 2, or any pull when pageCount is 1 or less,
        // only ends the refresh. A pageIndex of 0 is bumped to 1 first.
        if ((this.fragment.defaultPage != this.fragment.pageIndex) && (this.fragment.pageCount > 1)) {
            if (this.fragment.pageIndex == 0)
                this.fragment.pageIndex = 1;
            this.fragment.defaultPage = this.fragment.pageIndex;
            MyCommentGoodFragment.LoadTask task = this.fragment.new LoadTask();
            this.fragment.loadTask = task;
            this.fragment.loadTask.execute(new Integer[]{Integer.valueOf(this.fragment.pageIndex), Integer.valueOf(121)});
        } else {
            refreshView.onRefreshComplete();
        }
        String str = "pageIndex" + this.fragment.pageIndex + ",,,lastPageNum" + this.fragment.defaultPage;
        Log.e(MyCommentGoodFragment.TAG, str);
    }
}
