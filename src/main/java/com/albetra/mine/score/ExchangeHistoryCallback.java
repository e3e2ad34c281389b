/*
 * Connects a JSON request for the exchange history to MyScoreExchangeHistoryFragment. When a
 * request starts outside a pull gesture, it shows the fragment's progress dialog. After a
 * successful pull-up load it advances the fragment's page counter. It passes the result to the
 * fragment's handler, as message 2 with the body or message 1 on error, so the view updates happen
 * there.
 */
package com.albetra.mine.score;

import android.util.Log;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

/**
 * com.albetra.mine.score ExchangeHistoryCallback.java
 */
class ExchangeHistoryCallback extends JsonRequestCallback<JSONObject> {

    final MyScoreExchangeHistoryFragment fragment;
    final boolean showLoading;
    final int requestType;

    ExchangeHistoryCallback(MyScoreExchangeHistoryFragment _fragment, boolean _showLoading, int _requestType) {
        fragment = _fragment;
        showLoading = _showLoading;
        requestType = _requestType;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog opens only when all of these hold: it is not already up, neither
        // pull-to-refresh view is mid-refresh, and the caller passed showLoading true.
        if (!fragment.progressDialog.isShowing() && fragment.listView.getState() != PullToRefreshBase.State.REFRESHING && fragment.scrollView.getState() != PullToRefreshBase.State.REFRESHING && showLoading) {
            fragment.progressDialog.show();
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // 121 is the request type the list's pull-up path passes, so only those successes move
        // pageIndex forward; a first-page reload with 122 leaves it unchanged.
        if (requestType==121) {
            Log.e(fragment.a, "onSuccess...");
            //上拉刷新成功,页码加1
            ++fragment.pageIndex;
        }
        // The body travels as a String in msg.obj under what = 2.
        fragment.handler.obtainMessage(2, jsonObject.toString()).sendToTarget();
    }

    @Override
    public void onError(FMutilsError fmError) {
        super.onError(fmError);
        fragment.handler.sendEmptyMessage(1);
    }
}
