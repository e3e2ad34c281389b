/*
 * Switches the post detail screen between tab 0, backed by allPostData, and tab 1, backed by
 * hostPostData. A tab with no data calls loadData; otherwise its pull view is shown and the other
 * is hidden.
 */
package com.albetra.forum;

import android.view.View;

import com.albetra.view.MiddleMenuInActionBar;

class PostTabChangeListener implements MiddleMenuInActionBar.OnItemClickListener {

    final ForumPostDetailActivity activity;

    PostTabChangeListener(ForumPostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int index) {
        activity.currentTab = index;
        // && binds tighter than ||, so this reads as (tab 0 and allPostData null) or (tab 1 and
        // hostPostData null).
        if (activity.currentTab == 0 && activity.allPostData == null || (activity.currentTab == 1)
                && activity.hostPostData == null) {
            activity.loadData();
        } else {
            if (activity.currentTab == 0) {
                activity.allRefreshView.setVisibility(View.VISIBLE);
                activity.hostRefreshView.setVisibility(View.GONE);
            } else {
                com.umeng.analytics.MobclickAgent.onEvent(activity, "PostDeail_Host");
                activity.allRefreshView.setVisibility(View.GONE);
                activity.hostRefreshView.setVisibility(View.VISIBLE);
            }
        }
    }
}
