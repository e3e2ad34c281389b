/*
 * Pull-to-refresh listener for the store scroll view. Each refresh creates a new RefreshTask for
 * page 0 with request type 122 and stores it on the fragment.
 */
package com.albetra.mine.collection;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class StoreScrollRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
    final MyCollectionStoreFragment fragment;

    StoreScrollRefreshListener(MyCollectionStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> scrollViewPullToRefreshBase) {
        fragment.refreshTask = fragment.new RefreshTask();
        fragment.refreshTask.execute(0,122);
    }
}
