/*
 * When the user starts a touch scroll on the list, it stops any list refresh in progress and
 * cancels the fragment's requests tagged with its name.
 */
package com.albetra.mine.collection;

import android.widget.AbsListView;

class CompareScrollStateListener implements AbsListView.OnScrollListener {
    final MyCollectionCompareFragment fragment;

    CompareScrollStateListener(MyCollectionCompareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // Message 4 ends the refresh view's state, and the running loadTask is cancelled; the
            // null check covers the case where no task was started.
            if (fragment.refreshListView.isRefreshing()) {
                fragment.uiHandler.sendEmptyMessage(4);
                if(fragment.loadTask != null)fragment.loadTask.cancel(true);
            }
            fragment.requestQueue.cancelAll("MyCollectionCompareFragment");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }
}
