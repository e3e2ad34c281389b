/*
 * Static helpers that build and show CustomDialog instances. They cover a plain notice, a
 * non-cancelable data-error dialog whose button exits the app, a two-button confirm dialog that
 * signals a caller's handler, and a notice for posts whose content is too short.
 */
package com.albetra.util;

import android.app.Activity;
import android.os.Handler;

import com.albetra.R;
import com.albetra.view.CustomDialog;

public class DialogUtils {

	public static void showMessage(Activity activity, String message) {
		CustomDialog dialog = new CustomDialog(activity);
		// Cancelable is turned off, so the dialog is meant to be closed through its OK button,
		// which has no listener.
		dialog.setCancelable(false);
		dialog.setMessage(message);
		dialog.setLeftButton(activity.getString(R.string.ok), null);
		dialog.show();
	}

	public static void showDataError(Activity activity) {
		CustomDialog dialog = new CustomDialog(activity);
		dialog.setCancelable(false);
		dialog.setMessage(activity.getString(R.string.client_data_error));
		// The only button exits the whole application through DefaultDialogAction.
		dialog.setLeftButton(activity.getString(R.string.i_know), new DefaultDialogAction());
		dialog.show();
	}

	public static void showPostReturnDialog(Activity activity, Handler handler, int keyType) {
		// keyType picks the message: 2, 3 and 4 each select their own string, and any other value,
		// including 1, keeps the new-post text.
		String message = activity.getString(R.string.new_post_return);
		if (2 == keyType) {
			message = activity.getString(R.string.reply_post_return);
		} else if (3 == keyType) {
			message = activity.getString(R.string.new_comment_return);
		} else if (4 == keyType) {
			message = activity.getString(R.string.reply_comment_return);
		}
		CustomDialog dialog = new CustomDialog(activity);
		dialog.setMessage(message);
		dialog.setLeftButton(activity.getString(R.string.cancel), null);
		// Confirming sends message 3210 to the given handler; the cancel button has no listener.
		dialog.setRightButton(activity.getString(R.string.ok),
				new PostReturnConfirmListener(handler));
		dialog.show();
	}

	public static void showContentTooShortDialog(Activity contextActivity) {
		CustomDialog dialog = new CustomDialog(contextActivity);
		// Unlike the other helpers, this message is a literal rather than a string resource, so it
		// does not change with the locale.
		dialog.setMessage("发帖字数不足，请重新描述您的内容");
		dialog.setLeftButton(contextActivity.getString(R.string.ok), null);
		dialog.show();
	}

}
