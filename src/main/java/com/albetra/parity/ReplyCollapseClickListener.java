/*
 * Toggles a comment's reply list by reading its own label text. With the more-replies label, it
 * moves itself to the end after appending replies 4 and onward, then shows the collapse label.
 * Otherwise it restores the more-replies label and removes the extra rows. The adapter attaches it
 * to a list that starts collapsed.
 */
package com.albetra.parity;

import android.view.View;
import android.widget.TextView;

import java.util.List;

class ReplyCollapseClickListener implements View.OnClickListener {

	final FriendCommentAdapter adapter;
	final TextView toggleView;
	final FriendCommentAdapter.ViewHolder holder;
	final List replies;

	ReplyCollapseClickListener(FriendCommentAdapter adapter,
			TextView toggleView,
			com.albetra.parity.FriendCommentAdapter.ViewHolder holder,
			List replies) {
		this.adapter = adapter;
		this.toggleView = toggleView;
		this.holder = holder;
		this.replies = replies;
	}

	public void onClick(View view) {
		String toggledText = toggleView.getText().toString();
		if (toggledText.contains("更多回复")) {
			holder.repliesLayout.removeView(toggleView);

			// Appending from index 3 assumes the first three replies are already in the layout, as
			// getView leaves them.
			for (int i = 3; i < replies.size(); i++) {
				holder.repliesLayout.addView((View) replies.get(i));
			}
			toggleView.setText("收回更多>>");
			holder.repliesLayout.addView(toggleView);
		} else {
			toggleView.setText("更多回复>>");

			for (int i = 3; i < replies.size(); i++) {
				// Removing at index 3 size - 3 times deletes the extra rows one by one. For
				// example, [r0..r4, label] becomes [r0, r1, r2, label].
				holder.repliesLayout.removeViewAt(3);
			}
		}
	}
}
