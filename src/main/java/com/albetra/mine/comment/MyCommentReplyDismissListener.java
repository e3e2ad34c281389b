/*
 * When its dialog is dismissed, it cancels the requests tagged "replyCommentList" in the reply
 * fragment's request queue.
 */
package com.albetra.mine.comment;

import android.content.DialogInterface;

class MyCommentReplyDismissListener implements DialogInterface.OnDismissListener {

	final MyCommentReplyFragment fragment;
	
	MyCommentReplyDismissListener(MyCommentReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.fragment.requestQueue.cancelAll("replyCommentList");
	}
}
