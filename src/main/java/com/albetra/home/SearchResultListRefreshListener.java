/*
 * Loads search result pages from the list: pulling down reloads page 0 with type 122, and pulling
 * up requests the next page with type 121.
 */
package com.albetra.home;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SearchResultListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final SearchResultActivity activity;
    
    SearchResultListRefreshListener(SearchResultActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // More than one footer means footerView was added, so it is removed before the full
        // reload.
        if (activity.contentListView.getFooterViewsCount() > 1) {
            activity.contentListView.removeFooterView(activity.footerView);
        }
        activity.loadTask = activity.new LoadPageTask();
        activity.loadTask.execute(0, 122);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadTask = activity.new LoadPageTask();
        // Each pull-up runs a new task for the page after currentPage; e.g. currentPage 2 requests
        // page 3.
        activity.loadTask.execute(activity.currentPage + 1, 121);
    }
    
}
