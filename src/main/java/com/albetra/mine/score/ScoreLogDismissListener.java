/*
 * Cancels every queued request tagged "myscore" when the score-log progress dialog is dismissed.
 */
package com.albetra.mine.score;

import android.content.DialogInterface;

/**
 * com.albetra.mine.score ScoreLogDismissListener.java
 */
class ScoreLogDismissListener implements DialogInterface.OnDismissListener {

    final MyScoreLogFragment fragment;

    ScoreLogDismissListener(MyScoreLogFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        fragment.requestQueue.cancelAll("myscore");
    }
}
