/*
 * Opens the post detail screen for a tapped row of the fragment's list, passing the post id of the
 * matching entry in fragment.posts as the "postId" extra.
 */
package com.albetra.mine.forum;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albetra.entity.CollectionPostEntity;
import com.albetra.forum.ForumPostDetailActivity;

class MyForumMyPostItemClickListener implements AdapterView.OnItemClickListener {
    final MyForumMyPostFragment fragment;

    MyForumMyPostItemClickListener(final MyForumMyPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter position is shifted down by one, so position 1 reads posts index 0; the cast
        // expects CollectionPostEntity items.
        CollectionPostEntity info = (CollectionPostEntity) fragment.posts.get(position - 1);
        // 跳转到社区详情页
        Intent intent = new Intent(fragment.activity, ForumPostDetailActivity.class);
        intent.putExtra("postId", info.getPostId());
        fragment.activity.startActivity(intent);
    }

}
