/*
 * When the user starts dragging the list, it cancels queued requests tagged with the fragment's
 * name. If a list refresh is running, it also stops the animation through handler code 4 and
 * cancels the current LoadTask.
 */
package com.albetra.mine.comment;

import android.widget.AbsListView;

class MyCommentGoodScrollListener implements AbsListView.OnScrollListener {

    final MyCommentGoodFragment fragment;

    MyCommentGoodScrollListener(MyCommentGoodFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(
            AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            if (this.fragment.listRefresh.isRefreshing()) {
                this.fragment.handler.sendEmptyMessage(4);
                if (this.fragment.loadTask != null)
                    this.fragment.loadTask.cancel(true);
            }
            this.fragment.requestQueue.cancelAll("MyCommentGoodFragment");
        }
    }
}
