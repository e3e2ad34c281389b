/*
 * Stops loading when the user starts dragging the list. On a touch scroll during a list refresh,
 * it posts message 4 so the handler ends the spinner, and it cancels the current load task. Every
 * touch scroll also cancels the queued requests tagged with the fragment's name. Fling, idle and
 * onScroll do nothing.
 */
package com.albetra.mine.forum;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class MyForumMyPostScrollListener implements OnScrollListener {
    final MyForumMyPostFragment fragment;

    MyForumMyPostScrollListener(final MyForumMyPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        switch (state) {
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指拖动滑动
                if (fragment.listRefresh.isRefreshing()) {
                    fragment.handler.sendEmptyMessage(4);
                    if (fragment.loadTask != null) {
                        // The null check covers a drag made before any load task has been
                        // assigned.
                        fragment.loadTask.cancel(true);
                    }
                }

                // This runs even when no refresh is showing, so any request queued under this tag
                // is cancelled as soon as a drag begins.
                fragment.requestQueue.cancelAll("MyForumMyPostFragment");
                break;
            case OnScrollListener.SCROLL_STATE_FLING:// 列表靠惯性滑动
                break;
            case OnScrollListener.SCROLL_STATE_IDLE:// 列表停止
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
