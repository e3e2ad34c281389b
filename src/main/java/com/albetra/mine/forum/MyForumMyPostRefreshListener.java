/*
 * Reloads the first page when the scroll view is pulled, by giving the fragment a new PostLoadTask
 * run with page 0 and type 122, the same call the list's pull-down makes.
 */
package com.albetra.mine.forum;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MyForumMyPostRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {

    final MyForumMyPostFragment fragment;

    MyForumMyPostRefreshListener(final MyForumMyPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        fragment.loadTask = fragment.new PostLoadTask();
        fragment.loadTask.execute(0, 122);
    }

}
