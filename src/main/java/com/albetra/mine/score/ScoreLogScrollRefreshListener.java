/*
 * Reloads the first score-log page when the scroll view is pulled to refresh. It uses page 0 and
 * request type 122, matching a pull-down on the list, and runs a new ScoreLogTask.
 */
package com.albetra.mine.score;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * com.albetra.mine.score ScoreLogScrollRefreshListener.java
 */
class ScoreLogScrollRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {

    final MyScoreLogFragment fragment;

    ScoreLogScrollRefreshListener(MyScoreLogFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {

        fragment.task = fragment.new ScoreLogTask();
        fragment.task.execute(0, 122);

    }
}
