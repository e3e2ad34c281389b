/*
 * Runs when the comment-posted dialog is confirmed: it calls resetState on the comment activity
 * and forwards resContent according to the activity's from value. From 8 sends message 2717 to
 * FMComparePriceActivity.handler and message 5 to FMFrindCommentActivity.refreshHandler. From 7
 * sends only the first, and any other value sends nothing.
 */
package com.albetra.parity;

import android.os.Message;

import com.albetra.view.CustomDialog;

import org.json.JSONObject;

class CommentResultConfirmListener implements CustomDialog.LeftClickListener {
    final CommentPostCallback owner;
    final JSONObject result;

    CommentResultConfirmListener(CommentPostCallback owner, JSONObject result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick2() {
        this.owner.activity.resetState();
        if (this.owner.activity.from == 8) {
            // Each handler gets its own Message, because a Message already queued cannot be sent a
            // second time.
            Message msg = new Message();
            msg.what = 2717;
            msg.obj = this.result;
            FMComparePriceActivity.handler.sendMessage(msg);
            Message msg2 = new Message();
            msg2.what = 5;
            msg2.obj = this.result;
            FMFrindCommentActivity.refreshHandler.sendMessage(msg2);
        } else if (this.owner.activity.from == 7) {
            Message msg3 = new Message();
            msg3.what = 2717;
            msg3.obj = this.result;
            FMComparePriceActivity.handler.sendMessage(msg3);
        }

    }


}
