/*
 * Handles a tap on a welfare task. It either sends the user to log in first or passes the task
 * straight to the activity's handleTaskClick.
 */
package com.albetra.welfare;

import android.content.Intent;
import android.view.View;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.WelfareTaskEntity;
import com.albetra.mine.account.LoginActivity;

class WelfareTaskClickListener implements View.OnClickListener {
	final WelfareActivity activity;
	
	final WelfareTaskEntity task;
	
	WelfareTaskClickListener(WelfareActivity activity, WelfareTaskEntity task){
		this.activity = activity;
		this.task = task;
	}

		@Override
		public void onClick(View v) {
			// A task whose login flag is 1, tapped while the login state is 0, is stored in
			// taskEntity before the login screen opens with request code 2. Every other case goes
			// straight to handleTaskClick.
			if (FmTmApplication.getInstance().getLoginState() == 0 && 1 == task.getLogin()) {
				activity.taskEntity = task;
				Intent loginIntent = new Intent(activity, LoginActivity.class);
				activity.startActivityForResult(loginIntent, 2);
				// The slide animation is applied through the parent activity rather than this one.
				activity.getParent().overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
			} else {
				activity.handleTaskClick(task);
			}
		}
}
