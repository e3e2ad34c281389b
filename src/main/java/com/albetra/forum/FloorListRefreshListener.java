/*
 * Handles pulls on the host list. Pulling down sets lastPageNum to 1 and reloads page 0 with
 * argument 122. Pulling up loads the current tab's page index with argument 121.
 */
package com.albetra.forum;

import android.widget.ListView;

import com.android.Mobi.fmutils.RequestFactory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class FloorListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final ForumPostDetailActivity activity;

    FloorListRefreshListener(ForumPostDetailActivity forumPostDetailActivity) {
        activity = forumPostDetailActivity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Removes hostFooter only when more than one footer is attached.
        if (activity.hostListView.getFooterViewsCount() > 1) {
            activity.hostListView.removeFooterView(activity.hostFooter);
        }
        if (activity.lastPageNum != 1) {
            activity.lastPageNum = 1;
        }
        activity.loadTask = activity.new LoadPostTask();
        activity.loadTask.execute(0, 122);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The request queue is built here if it is still null, before the LoadPostTask runs.
        if (activity.requestQueue == null) {
            activity.requestQueue = RequestFactory
                    .newRequestQueue(activity);
        }
        activity.loadTask = activity.new LoadPostTask();
        activity.loadTask.execute(activity.pageIndexes[activity.currentTab],
                121);
    }
}
