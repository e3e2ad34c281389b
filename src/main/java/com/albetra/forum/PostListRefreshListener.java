/*
 * Starts post list loads from pull gestures on the current tab. Pull-down removes the end footer
 * and reloads page 0 with code 122. Pull-up loads the page after the tab's current index with code
 * 121. Each gesture puts a new PostListLoadTask into activity.loadTask.
 */
package com.albetra.forum;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PostListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    final ForumPostListActivity activity;

    PostListRefreshListener(ForumPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        if (activity.lists.get(activity.currentTab).getFooterViewsCount() > 0) {
            // 移除当前列表的 "最后一页" 底部视图
            switch (activity.currentTab) {
                case 0:
                    activity.lists.get(activity.currentTab).removeFooterView(activity.newestFooter);
                    break;
                case 1:
                    activity.lists.get(activity.currentTab).removeFooterView(activity.hotFooter);
                    break;
                case 2:
                    activity.lists.get(activity.currentTab).removeFooterView(activity.boutiqueFooter);
                    break;
            }
        }
        activity.loadTask = activity.new PostListLoadTask();
        activity.loadTask.execute(0, 122);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        activity.loadTask = activity.new PostListLoadTask();
        // For example, with the current tab's index at 2, execute(3, 121) asks for page 3, and
        // PostListHandler rolls the index back if that page fails.
        activity.loadTask.execute(activity.pageIndexes[activity.currentTab] + 1, 121);
    }
}
