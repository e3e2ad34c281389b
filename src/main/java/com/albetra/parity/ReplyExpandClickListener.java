/*
 * Toggles a comment's reply list by reading its own label text, with the same steps as the
 * collapse listener. The adapter attaches it when the list is already fully shown with the
 * collapse label, so its first tap drops the rows past the third.
 */
package com.albetra.parity;

import android.view.View;
import android.widget.TextView;

import java.util.List;

class ReplyExpandClickListener implements View.OnClickListener {

	final FriendCommentAdapter adapter;
	final TextView toggleView;
	final FriendCommentAdapter.ViewHolder holder;
	final List replies;

	ReplyExpandClickListener(FriendCommentAdapter adapter,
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

			// Rows from the fourth reply on are appended before the label is added back at the
			// end.
			for (int i = 3; i < replies.size(); i++) {
				holder.repliesLayout.addView((View) replies.get(i));
			}
			toggleView.setText("收回更多>>");
			holder.repliesLayout.addView(toggleView);
		} else {
			toggleView.setText("更多回复>>");

			// Each removal at index 3 shifts the next row into that slot; five replies need two
			// removals, which leaves three rows and the label.
			for (int i = 3; i < replies.size(); i++) {
				holder.repliesLayout.removeViewAt(3);
			}
		}
	}
}
