/*
 * While the application's login state is 0, a touch-down starts LoginActivity for result with
 * request code 100 and the bottom_in/top_out animation.
 */
package com.albetra.forum;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.mine.account.LoginActivity;

/**
 * 未登录时被触发，跳转到登录页面。
 */
class LoginRequiredTouchListener implements View.OnTouchListener {

    final ForumPostDetailActivity activity;

    LoginRequiredTouchListener(ForumPostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean fake = false;

        // 未登录状态
        if (FmTmApplication.getInstance().getLoginState() == 0) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivityForResult(intent, 100);
                activity.overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
            }

            // Every event of the gesture is consumed, not only ACTION_DOWN, so the view does not
            // react while logged out; when logged in, false lets the view handle the touch.
            fake = true;
        }
        return fake;
    }
}
