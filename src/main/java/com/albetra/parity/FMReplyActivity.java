/*
 * Lets the user write a reply to a goods comment and post it to the "commentReply" endpoint.
 * startReplyActivity packs the goods id, comment ids, target user id and display name into extras,
 * and onCreate reads them back, restores any unsent draft kept in the application object, and
 * wires up the editor, text watcher and send button. trySend checks the length before sendComment
 * builds a JSON body by hand and queues a POST whose result goes to ReplySubmitCallback. Leaving
 * with the back key stores the current text as the next draft.
 */
package com.albetra.parity;

import a_vcard.android.text.TextUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.SimpleReplyEntity;
import com.albetra.util.DialogUtils;
import com.albetra.view.EditTextPreIme;

import org.json.JSONObject;

public class FMReplyActivity extends FragmentActivity implements View.OnClickListener {

	private String goodsId;
	int commentId;
	private int replyCommentId;
	private String replyToWho;
	private int replyFmUid;
	private TextView tipView;
	CharSequence tipText;

	Handler handler;
	RequestQueue requestQueue;
	private EditTextPreIme contentEdit;
	private RelativeLayout replyLayout;
	Button sendButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_reply_activity);

		Bundle bundle = getIntent().getExtras();
		goodsId = bundle.getString("goodsId");
		// Bundle.getInt returns 0 when a key is absent, so missing ids are sent as 0.
		commentId = bundle.getInt("commentId");
		replyCommentId = bundle.getInt("replyCommentId");
		replyFmUid = bundle.getInt("replyFmUid");
		replyToWho = bundle.getString("replyToWho");

		replyLayout = (RelativeLayout) findViewById(R.id.reply);
		contentEdit = (EditTextPreIme) replyLayout
				.findViewById(R.id.reply_content);
		// Refills the editor with the draft that saveAndFinish saved on an earlier exit.
		if (!TextUtils.isEmpty(FmTmApplication.getInstance().getLastCode())) {
			contentEdit.setText(FmTmApplication.getInstance().getLastCode());
		}

		contentEdit.setOnEditorActionListener(new ReplyEditorActionListener(
				this));

		contentEdit.dispatchKeyEventPreIme(new KeyEvent(commentId, commentId) {
		});

		sendButton = (Button) replyLayout.findViewById(R.id.send);
		tipView = (TextView) replyLayout.findViewById(R.id.tip);
		// A null or empty name falls back to a fixed guest label for the tip line.
		if (TextUtils.isEmpty(replyToWho)) {
			replyToWho = "游客";
		}

		tipView.setText("回复 " + replyToWho + ":");
		contentEdit.addTextChangedListener(new ReplyTextWatcher(this));
		sendButton.setOnClickListener(this);
		// The queue lives as long as this activity and is stopped in both saveAndFinish and
		// onDestroy.
		requestQueue = RequestFactory.newRequestQueue(this);
		handler = new ReplyResultHandler(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send: {
			trySend();
		}
			break;
		default: {

		}
			break;
		}
	}

	/**
	 * Replies shorter than four characters after trimming are rejected; "  ab " trims to "ab" (2)
	 * and shows the dialog, while "ab c" (4) is sent.
	 */
	private void trySend() {
		if (contentEdit.getText().toString().trim().length() < 4) {
			DialogUtils.showContentTooShortDialog(this);
		} else {
			// Sending disables the button first, so repeated taps cannot queue a second request.
			sendButton.setClickable(false);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);

			sendComment();
		}
	}

	/**
	 * Backslashes are doubled before the other replacements so that the backslashes those add are
	 * not doubled again; CRLF is collapsed to LF first so that one Windows line break becomes a
	 * single \n escape instead of \r\n.
	 */
	private void sendComment() {

		// backslashes and quotes are escaped so the message stays a valid JSON string
		String message = (contentEdit.getText().toString().trim())
				.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\r\n", "\n").replace("\n", "\\n")
				.replace("\r", "\\r").replace("\t", "\\t");

		// The ids go in as bare JSON numbers and goodsId and message go in as quoted strings, for
		// example {"goodsId":"g1","commentId":5,"replyCommentId":0,"replyFmUid":7,"message":"hi"}.
		String body = "{\"goodsId\":\"" + goodsId + "\",\"commentId\":"
				+ commentId + ",\"replyCommentId\":" + replyCommentId
				+ ",\"replyFmUid\":" + replyFmUid + ",\"message\":\"" + message
				+ "\"}";

		String url = RequestFactory.buildUrl(this, "commentReply",
				FmTmApplication.getInstance().getFmUtil());

		JsonPostRequest req = new JsonPostRequest(url, body,
				new ReplySubmitCallback(this));

		req.setTag((Object) "fm_reply_activity");
		req.setShouldCache(true);
		requestQueue.add(req);
	}

	/**
	 * Saves non-empty text as the draft, or clears it with null, then stops the queue and closes
	 * the screen.
	 */
	final void saveAndFinish() {
		if (contentEdit.getText() != null
				&& !TextUtils.isEmpty(contentEdit.getText())) {
			FmTmApplication.getInstance().setLastCode(contentEdit.getText().toString());
		} else {
			FmTmApplication.getInstance().setLastCode(null);
		}
		requestQueue.stop();
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops the queue here as well, which covers exits that do not go through saveAndFinish.
		requestQueue.stop();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveAndFinish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	/**
	 * optString yields "" and optInt yields 0 for absent keys, so a sparse object still produces a
	 * populated entity.
	 */
	public static SimpleReplyEntity parseReply(JSONObject obj) {
		SimpleReplyEntity comment = new SimpleReplyEntity();

		comment.setPostBy(obj.optString("postBy"));
		comment.setReplyTo(obj.optString("replyTo"));
		comment.setDetail(obj.optString("detail"));

		// The id comes from "commentId" and falls back to "commid" only when the first is missing
		// or 0; {"commid":12} gives 12.
		int id = obj.optInt("commentId");
		if (id == 0) {
			id = obj.optInt("commid");
		}

		comment.setCommentId(id);
		comment.setFmUid(obj.optInt("fmUid"));

		return comment;
	}
	
	/**
	 * Starts the reply screen for a result with request code 1; a null replyToWho is accepted and
	 * replaced in onCreate.
	 */
	public static void startReplyActivity(Activity act,String goodsId, int commentId,
			int replyCommentId, int replyFmUid, String replyToWho) {
		Intent intent = new Intent(act, FMReplyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("commentId", commentId);
		bundle.putInt("replyCommentId", replyCommentId);
		bundle.putInt("replyFmUid", replyFmUid);

		bundle.putString("goodsId", goodsId);
		bundle.putString("replyToWho", replyToWho);
		intent.putExtras(bundle);
		act.startActivityForResult(intent, 1);
	}
	
	
}
