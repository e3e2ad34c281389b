/*
 * Touch listener for ForumActivity that pauses the banner's auto scroll while a finger is down or
 * moving and resumes it on release.
 */
package com.albetra.forum;

import android.view.MotionEvent;
import android.view.View;

class ForumTouchListener implements View.OnTouchListener {
    final ForumActivity activity;

    ForumTouchListener(ForumActivity forumActivity) {
        activity = forumActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                activity.banner.startAutoScroll();
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                activity.banner.stopAutoScroll();
                // Touching the content aborts a running refresh
                if (activity.refreshScroll.isRefreshing()) {
                    activity.refreshScroll.onRefreshComplete();
                    // loadTask can still be null before the first refresh starts.
                    if (activity.loadTask != null) {
                        activity.loadTask.cancel(true);
                    }
                    // Also cancels the request tagged ForumActivity that the task may have queued.
                    activity.requestQueue.cancelAll("ForumActivity");
                }
                break;
            default:
                break;
        }
        // Returns false so the touch still reaches the view's own handling, including scrolling.
        return false;
    }
}
