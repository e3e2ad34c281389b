/*
 * Handles the reply screen's messages on the handler's thread. Message 5 carries the posted reply
 * and message 321 calls saveAndFinish; any other code is ignored.
 */
package com.albetra.parity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.albetra.FmTmApplication;
import com.albetra.entity.SimpleReplyEntity;

class ReplyResultHandler extends Handler{

	final FMReplyActivity activity;
	
	ReplyResultHandler(FMReplyActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 5:
			// The reply's fields and the parent commentId are returned as result code 1. Before
			// finishing, the request queue is stopped and the application's last code is cleared.
			SimpleReplyEntity entity = (SimpleReplyEntity)msg.obj;
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("postBy", entity.getPostBy());
			bundle.putInt("fmUid", entity.getFmUid());
			bundle.putString("replyTo", entity.getReplyTo());
			bundle.putString("detail", entity.getDetail());
			bundle.putInt("commentId", entity.getCommentId());
			bundle.putInt("replyCommentId", activity.commentId);
			intent.putExtras(bundle);
			activity.requestQueue.stop();
			FmTmApplication.getInstance().setLastCode(null);
			activity.setResult(1, intent);
			activity.finish();
			break;
		case 321:
			activity.saveAndFinish();
			break;
		default:
			break;
		}
	}
}
