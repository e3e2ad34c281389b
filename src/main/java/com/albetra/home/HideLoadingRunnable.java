package com.albetra.home;

/**
 * Helper class to finish the pull-refresh view if it is still refreshing
 * 
 */
class HideLoadingRunnable implements Runnable {

    final HomeActivity.PageLoadTask parent;
    
    HideLoadingRunnable(HomeActivity.PageLoadTask task) {
        parent = task;
    }
    
    @Override
    public void run() {
        if (parent.activity.refreshScrollView.isRefreshing()) {
            parent.activity.refreshScrollView.onRefreshComplete();
        }
        // isUnused is cleared on every run, whether or not the refresh view needed finishing.
        parent.activity.isUnused = false;
    }
    
}
