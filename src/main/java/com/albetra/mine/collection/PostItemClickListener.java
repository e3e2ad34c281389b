/*
 * Handles taps on collected posts. In edit mode, a tap toggles the row's check mark and its
 * membership in selectedPosts. Otherwise, it opens the tapped post's detail screen.
 */
package com.albetra.mine.collection;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.albetra.R;
import com.albetra.entity.CollectionPostEntity;
import com.albetra.forum.ForumPostDetailActivity;

class PostItemClickListener implements AdapterView.OnItemClickListener {

	final MyCollectionPostFragment fragment;

	PostItemClickListener(MyCollectionPostFragment myCollectionPostFragment) {
		this.fragment = myCollectionPostFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (fragment.editMode) {
			ImageView check_iv = (ImageView) view.findViewById(R.id.check);

			// The check state lives in the ImageView's tag, so the drawable and selectedPosts are
			// updated together from that tag. position - 1 maps the adapter row to postList:
			// tapping position 1 selects postList.get(0).
			if ("check".equals(check_iv.getTag())) {
				check_iv.setTag("not_check");
				check_iv.setBackgroundResource(R.drawable.be_selected);
				fragment.selectedPosts.remove(fragment.postList.get(position - 1));
			} else {
				check_iv.setTag("check");
				check_iv.setBackgroundResource(R.drawable.selected);
				fragment.selectedPosts.add(fragment.postList.get(position - 1));
			}

			// The delete button shows the bare delete label when nothing is selected, and the
			// label followed by the count otherwise, for example "(3)" appended for three posts.
			if (fragment.selectedPosts.size() == 0)
				fragment.deleteButton.setText(fragment.getString(R.string.delete));
			else
				fragment.deleteButton.setText(fragment.getString(R.string.delete) + "("
						+ fragment.selectedPosts.size() + ")");
		} else {
			// Keeps the opened post in pendingEntity and starts the detail activity through the
			// host activity with request code 0, passing the post id and "MyCollectionActivity" as
			// its source.
			fragment.pendingEntity = (CollectionPostEntity) fragment.postList.get(position - 1);
			Intent intent = new Intent(fragment.activity, ForumPostDetailActivity.class);
			intent.putExtra("postId", fragment.pendingEntity.getPostId());
			intent.putExtra("from", "MyCollectionActivity");
			fragment.activity.startActivityForResult(intent, 0);
		}
	}

}
