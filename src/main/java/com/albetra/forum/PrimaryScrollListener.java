/*
 * When the user starts dragging a list in ForumPostDetailActivity, closes the emoji panel and
 * restores the reply hint if the input is blank. If allRefreshView is refreshing, it sends message
 * 4 and cancels loadTask. It then cancels requests tagged ForumPostDetailActivity.
 */
package com.albetra.forum;

import android.text.TextUtils;
import android.widget.AbsListView;

import com.albetra.R;

class PrimaryScrollListener implements AbsListView.OnScrollListener {
    final ForumPostDetailActivity activity;

    PrimaryScrollListener(ForumPostDetailActivity forumPostDetailActivity) {
        activity = forumPostDetailActivity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view,
                                     int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

            activity.replyPanel.hideEmojiPanel();
            // Whitespace-only input counts as empty, so the hint is set even if spaces were typed.
            // The hint joins two string resources.
            if (TextUtils.isEmpty(activity.replyInput
                    .getText().toString().trim())) {
                activity.hintShown = true;
                activity.replyInput.setHint(activity.getString(R.string.i_say_something)
                        + activity.getString(R.string.text_length_limit_2_200));
            }
            if (activity.allRefreshView.isRefreshing()) {
                activity.uiHandler
                        .sendEmptyMessage(4);
                // loadTask may be null if no load has started yet.
                if (!(activity.loadTask == null)) {
                    activity.loadTask.cancel(true);
                }
            }
            // Runs at each drag start, whether or not a refresh was running.
            activity.requestQueue
                    .cancelAll("ForumPostDetailActivity");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
