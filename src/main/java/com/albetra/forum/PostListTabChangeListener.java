/*
 * Switches the forum post list between its three tabs: 0 newest, 1 hot and 2 boutique. A tab whose
 * post list is still empty triggers loadData. Otherwise the chosen tab's pull view is shown and
 * the other two are hidden, and two analytics agents record which list was opened.
 */
package com.albetra.forum;

import android.view.View;

import com.albetra.view.MiddleMenuInActionBar;
import com.tendcloud.tenddata.TCAgent;

class PostListTabChangeListener implements MiddleMenuInActionBar.OnItemClickListener {

    final ForumPostListActivity activity;

    PostListTabChangeListener(ForumPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int index) {
        // currentTab is set first, because PostListCallback, PostListHandler and
        // PostListRefreshListener read it to choose the tab's views and page index.
        activity.currentTab = index;
        // When the list is empty, the visibility loop below is skipped and no analytics event is
        // sent here.
        if (activity.postLists.get(activity.currentTab).size() == 0) {
            activity.loadData();
        } else {
            // Walks all three tabs, so the chosen tab's pull view becomes visible and every other
            // one becomes GONE.
            for (int i = 0; i < 3; i++) {
                if (i == activity.currentTab) {
                    switch (i) {
                        case 0:
                            // 统计最新列表
                            TCAgent.onEvent(activity, "ForumPostListActivity_newest");
                            com.umeng.analytics.MobclickAgent.onEvent(activity, "Topic_Newest");
                            activity.newestRefresh.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            // 统计热门列表
                            TCAgent.onEvent(activity, "ForumPostListActivity_hot");
                            com.umeng.analytics.MobclickAgent.onEvent(activity, "Topic_Hot");
                            activity.hotRefresh.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            // 统计精品列表
                            TCAgent.onEvent(activity, "ForumPostListActivity_essence");
                            com.umeng.analytics.MobclickAgent.onEvent(activity, "Topic_essence");
                            activity.boutiqueRefresh.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {
                    switch (i) {
                        case 0:
                            activity.newestRefresh.setVisibility(View.GONE);
                            break;
                        case 1:
                            activity.hotRefresh.setVisibility(View.GONE);
                            break;
                        case 2:
                            activity.boutiqueRefresh.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        }
    }
}
