/*
 * Click handler for a top post in the forum list. It opens ForumPostDetailActivity with the bound
 * entity's post id as the postId extra, just as the hot and list post listeners do.
 */
package com.albetra.forum;

import android.content.Intent;
import android.view.View;

import com.albetra.entity.PostListTopEntity;

class TopPostClickListener implements View.OnClickListener {

    final ForumPostListActivity activity;
    final PostListTopEntity entity;

    TopPostClickListener(ForumPostListActivity activity, PostListTopEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        int postId = entity.getPostId();
        Intent intent = new Intent(activity, ForumPostDetailActivity.class);
        intent.putExtra("postId", postId);
        activity.startActivity(intent);
    }
}
