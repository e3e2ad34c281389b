/*
 * Opens the post detail screen for a tapped reply row, passing the reply's post id from the
 * matching entry in fragment.posts as the "postId" extra.
 */
package com.albetra.mine.forum;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albetra.entity.ForumPostReplyEntity;
import com.albetra.forum.ForumPostDetailActivity;

class MyForumPostReplyItemClickListener implements AdapterView.OnItemClickListener {
    final MyForumPostReplyFragment fragment;

    MyForumPostReplyItemClickListener(final MyForumPostReplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter position is shifted down by one, so position 1 reads posts index 0; the cast
        // expects ForumPostReplyEntity items.
        ForumPostReplyEntity info = (ForumPostReplyEntity) fragment.posts.get(position - 1);
        // 跳转到社区详情页
        Intent intent = new Intent(fragment.activity, ForumPostDetailActivity.class);
        intent.putExtra("postId", info.getReplyPostId());
        fragment.activity.startActivity(intent);
    }

}
