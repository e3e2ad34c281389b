/*
 * On a pull-to-refresh of ForumActivity's scroll view, starts a new FetchForumStartTask and keeps
 * it in loadTask so ForumTouchListener can cancel it.
 */
package com.albetra.forum;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ForumRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
    final ForumActivity activity;

    ForumRefreshListener(ForumActivity forumActivity) {
        activity = forumActivity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        activity.loadTask = activity.new FetchForumStartTask();
        activity.loadTask.execute();
    }
}
