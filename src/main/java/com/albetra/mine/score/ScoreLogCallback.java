/*
 * Connects a JSON request for the score log to MyScoreLogFragment. When a request starts outside a
 * pull gesture, it shows the fragment's progress dialog. After a successful pull-up load it
 * advances pageIndex. It forwards the body or the failure to ScoreLogHandler as message 2 or 1,
 * and that handler updates the views.
 */
package com.albetra.mine.score;

import android.util.Log;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

/**
 * com.albetra.mine.score ScoreLogCallback.java
 */
class ScoreLogCallback extends JsonRequestCallback<JSONObject> {

    final MyScoreLogFragment fragment;
    final boolean showLoading;
    final int requestType;

    ScoreLogCallback(MyScoreLogFragment _fragment, boolean _showLoading, int _requestType) {
        fragment = _fragment;
        showLoading = _showLoading;
        requestType = _requestType;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog is shown only when neither pull view is refreshing and showLoading is true;
        // it has no isShowing check.
        if (fragment.listView.getState() != PullToRefreshBase.State.REFRESHING && fragment.scrollView.getState() != PullToRefreshBase.State.REFRESHING && showLoading) {
            fragment.progressDialog.show();
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // Only the pull-up type 121 raises pageIndex, and ScoreLogHandler steps it back if the
        // body then fails to parse.
        if (requestType==121) {
            Log.e(fragment.a, "onSuccess...");
            //上拉刷新成功,页码加1
            ++fragment.pageIndex;
        }
        Log.e("OMG", jsonObject.toString());
        // The body is handed over as a String in msg.obj; ScoreLogHandler case 2 reads it back
        // with a cast.
        fragment.handler.obtainMessage(2, jsonObject.toString()).sendToTarget();
    }

    @Override
    public void onError(FMutilsError fmError) {
        super.onError(fmError);
        fragment.handler.sendEmptyMessage(1);
    }
}
