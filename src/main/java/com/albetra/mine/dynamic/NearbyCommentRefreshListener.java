/*
 * Refresh handler for the scroll view form of the comment screen. It replaces fragment.loadTask
 * with a new LoadTask that reloads page 0 with type 122, the same request a pull-down on the list
 * makes.
 */
package com.albetra.mine.dynamic;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class NearbyCommentRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
    final NearbyCommentFragment fragment;

    NearbyCommentRefreshListener(NearbyCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        this.fragment.loadTask = this.fragment.new LoadTask();
        this.fragment.loadTask.execute(new Integer[] { Integer.valueOf(0), Integer.valueOf(122) });
    }
}
