/*
 * Starts posting from the forum post list. The tap is logged as an analytics event, then the user
 * goes to login or to the publish screen depending on the application's login state.
 */
package com.albetra.forum;

import android.content.Intent;
import android.view.View;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.mine.account.LoginActivity;
import com.tendcloud.tenddata.TCAgent;

class ForumPostListPostImageClickListener implements View.OnClickListener {
	
	final ForumPostListActivity activity;
	
	ForumPostListPostImageClickListener(ForumPostListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TCAgent.onEvent(activity,  "ForumPostListActivity_postImage");
		// A state of 0 opens LoginActivity with request code 11. A state of 1 opens
		// PublishPostActivity with request code 10. Any other value does nothing.
		int loginState = FmTmApplication.getInstance().getLoginState();
		if (loginState == 0) {
			activity.startActivityForResult(new Intent(activity, LoginActivity.class), 11);
			activity.overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
		} else if (1 == loginState) {
			Intent intent = new Intent(activity, PublishPostActivity.class);
			// The publish screen gets the current theme's auth value and id, so the new post
			// belongs to this theme.
			intent.putExtra("themeAuth", activity.theme.getThemeAuth());
			intent.putExtra("themeId", activity.theme.getThemeId());
			activity.startActivityForResult(intent, 10);
		}
	}

}
