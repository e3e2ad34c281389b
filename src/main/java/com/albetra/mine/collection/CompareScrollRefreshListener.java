/*
 * Pull-to-refresh listener for the scroll view. Each refresh creates a new LoadTask for page 0
 * with request type 122 and stores it as the fragment's loadTask.
 */
package com.albetra.mine.collection;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class CompareScrollRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
    final MyCollectionCompareFragment fragment;

    CompareScrollRefreshListener(MyCollectionCompareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> collectionStoreListViewPullToRefreshBase) {
        fragment.loadTask = fragment.new LoadTask();
        fragment.loadTask.execute(0, 122);
    }
}
