/*
 * Reloads search results from page 0 with request type 122 when the scroll view is pulled, storing
 * a fresh task in the activity's loadTask each time.
 */
package com.albetra.home;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SearchResultRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {

    final SearchResultActivity activity;
    
    SearchResultRefreshListener(SearchResultActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        activity.loadTask = activity.new LoadPageTask();
        activity.loadTask.execute(0, 122);
    }

}
