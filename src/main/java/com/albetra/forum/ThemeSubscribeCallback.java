/*
 * Interprets the server reply to a subscribe or unsubscribe request. It toasts success, marks the
 * activity as changed and sends the new theme type to MoreThemesHandler as message 3. Server
 * errors and network errors go out as message 2.
 */
package com.albetra.forum;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.albetra.R;

import org.json.JSONException;
import org.json.JSONObject;

class ThemeSubscribeCallback extends JsonRequestCallback<JSONObject> {
	
	final MoreThemesActivity activity;
	final int action;
	
	ThemeSubscribeCallback(MoreThemesActivity activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onSuccess(JSONObject t) {
		// -1 stays when resCode is absent, so a reply without it counts as failure.
		int resCode = -1;
		try {
			resCode = t.getInt("resCode");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if(resCode == 0) {
			int msg_action;
			activity.hasChanged = true;
			// action 0 means the theme was unsubscribed, so it becomes type 2; any other action
			// returns it to type 0.
			if(action == 0) {
				msg_action = 2;
				Toast.makeText(activity, R.string.subscribe_succeeded, Toast.LENGTH_SHORT).show();
			}
			else {
				msg_action = 0;
				Toast.makeText(activity, R.string.subscribe_cancel_succeeded, Toast.LENGTH_SHORT).show();
			}
			activity.handler.obtainMessage(3, msg_action).sendToTarget();
		}
		else {
			String errmsg = null;
			try {
				errmsg = t.getString("errmsg");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// A failure reply without errmsg sends nothing, so the user sees no message.
			if(!TextUtils.isEmpty(errmsg))
				activity.handler.obtainMessage(2, errmsg).sendToTarget();
		}
	}

	@Override
	public void onError(FMutilsError e) {
		super.onError(e);
		// Pending "forumThemeEdit" requests are dropped before the failure message is sent.
		activity.requestQueue.cancelAll("forumThemeEdit");
		activity.handler.sendEmptyMessage(2);
	}
	
}
