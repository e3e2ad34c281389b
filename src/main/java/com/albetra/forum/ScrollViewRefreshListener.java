/*
 * On a pull-to-refresh of a scroll view in ForumPostDetailActivity, starts a new LoadPostTask with
 * arguments 0 and 122, the same call a pull-down on the list listeners makes.
 */
package com.albetra.forum;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ScrollViewRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
    final ForumPostDetailActivity activity;

    ScrollViewRefreshListener(ForumPostDetailActivity forumPostDetailActivity) {
        activity = forumPostDetailActivity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        activity.loadTask = activity.new LoadPostTask();
        activity.loadTask.execute(0, 122);
    }
}
