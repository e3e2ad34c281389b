/*
 * Stops comment loading as soon as the user starts dragging the list.
 */
package com.albetra.mine.dynamic;

import android.widget.AbsListView;

class NearbyCommentScrollListener implements AbsListView.OnScrollListener {
    final NearbyCommentFragment fragment;

    NearbyCommentScrollListener(NearbyCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL; idle and fling states do nothing.
        if (scrollState == 1) {
            if (this.fragment.listRefreshView.isRefreshing()) {
                // Message 4 ends the refresh animation, and the running LoadTask is cancelled with
                // interruption.
                this.fragment.messageHandler.sendEmptyMessage(4);
                if (this.fragment.loadTask != null) {
                    this.fragment.loadTask.cancel(true);
                }
            }
            // Requests tagged "NearbyCommentFragment" are cancelled on every drag, whether or not
            // a refresh is running.
            this.fragment.requestQueue.cancelAll("NearbyCommentFragment");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
