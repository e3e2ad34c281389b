/*
 * Opens the detail screen of the tapped hot post by passing its post id.
 */
package com.albetra.forum;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albetra.entity.ForumStartHotpostEntity;

class MoreHotPostsItemClickListener implements AdapterView.OnItemClickListener {
	
	final MoreHotPostsActivity activity;
	
	MoreHotPostsItemClickListener(MoreHotPostsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, ForumPostDetailActivity.class);
		// The row position is shifted down by one to index posts, so row 1 opens posts[0].
		intent.putExtra("postId", ((ForumStartHotpostEntity) activity.posts.get(position - 1)).getPostId());
		activity.startActivity(intent);
	}

}
