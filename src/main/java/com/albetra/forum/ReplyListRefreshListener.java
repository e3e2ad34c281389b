package com.albetra.forum;

import android.util.Log;
import android.widget.ListView;

import com.android.Mobi.fmutils.RequestFactory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ReplyListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final ForumPostDetailActivity activity;

    ReplyListRefreshListener(ForumPostDetailActivity forumPostDetailActivity) {
        activity = forumPostDetailActivity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // allFooter is removed only when more than one footer is attached.
        if (activity.allListView.getFooterViewsCount() > 1) {
            activity.allListView.removeFooterView(activity.allFooter);
        }
        activity.loadTask = activity.new LoadPostTask();
        // page 0 with mode 122 reloads from the start
        activity.loadTask.execute(0, 122);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A request queue is created on the first pull-up and reused after that.
        if (activity.requestQueue == null) {
            activity.requestQueue = RequestFactory
                    .newRequestQueue(activity);
        }
        // Load the next page only once and only if there is more than one page
        if (!(activity.lastPageNum == activity.pageIndexes[activity.currentTab])
                && activity.pageCounts[activity
                .currentTab] > 1) {
            // Page index 0 is treated as page 1, because 0 with mode 122 means a full reload.
            if (activity.pageIndexes[activity.currentTab] == 0) {
                activity.pageIndexes[activity.currentTab] = 1;
            }
            // Remembering the requested page blocks a repeat request. For example, index 2 sets
            // lastPageNum to 2, and further pulls do nothing until pageIndexes moves on.
            activity.lastPageNum = activity.pageIndexes[activity.currentTab];
            activity.loadTask = activity.new LoadPostTask();
            activity.loadTask.execute(activity.pageIndexes[activity.currentTab],
                    121);
        }

        Log.e(ForumPostDetailActivity.TAG, "pageIndex" + activity.pageIndexes[activity.currentTab] + ",,,"
                + "lastPageNum" + activity.lastPageNum);
    }
}
