/*
 * Opens ForumPostDetailActivity for the hot post given at construction, passing its post id as the
 * "postId" extra, after logging an analytics event.
 */
package com.albetra.forum;

import android.content.Intent;
import android.view.View;

import com.albetra.entity.ForumStartHotpostEntity;

class ForumHotPostClickListener implements View.OnClickListener {
    final ForumActivity activity;
    /**
     * The id is read at click time, so the value sent is whatever the entity holds when tapped.
     */
    final ForumStartHotpostEntity entity;

    ForumHotPostClickListener(ForumActivity forumActivity, ForumStartHotpostEntity forumStartHotpostEntity) {
        activity = forumActivity;
        entity = forumStartHotpostEntity;
    }

    @Override
    public void onClick(View view) {
        com.umeng.analytics.MobclickAgent.onEvent(activity, "FeimaoForumToPostDetail");
        Intent intent = new Intent(activity, ForumPostDetailActivity.class);
        intent.putExtra("postId", entity.getPostId());
        activity.startActivity(intent);
    }
}
