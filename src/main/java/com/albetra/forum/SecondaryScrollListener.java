/*
 * Reacts only to the start of a touch drag on a list of ForumPostDetailActivity. Other scroll
 * states and onScroll do nothing.
 */
package com.albetra.forum;

import android.text.TextUtils;
import android.widget.AbsListView;

import com.albetra.R;

/**
 * Same drag handling as PrimaryScrollListener, but it checks hostRefreshView instead of allRefreshView.
 */
class SecondaryScrollListener implements AbsListView.OnScrollListener {
    final ForumPostDetailActivity activity;

    SecondaryScrollListener(ForumPostDetailActivity forumPostDetailActivity) {
        activity = forumPostDetailActivity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view,
                                        int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

            activity.replyPanel.hideEmojiPanel();
            // Input that is empty after trimming gets the hint back and sets hintShown to true.
            // Typed text is left as it is.
            if (TextUtils.isEmpty(activity.replyInput
                    .getText().toString().trim())) {
                activity.hintShown = true;
                activity.replyInput.setHint(activity.getString(R.string.i_say_something)
                        + activity.getString(R.string.text_length_limit_2_200));
            }
            // Message 4 and the task cancel are issued only while hostRefreshView is refreshing.
            // loadTask may still be null here.
            if (activity.hostRefreshView.isRefreshing()) {
                activity.uiHandler
                        .sendEmptyMessage(4);
                if (!(activity.loadTask == null)) {
                    activity.loadTask.cancel(true);
                }
            }
            // Requests tagged ForumPostDetailActivity are cancelled at each drag start, even when
            // no refresh is running.
            activity.requestQueue
                    .cancelAll("ForumPostDetailActivity");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
