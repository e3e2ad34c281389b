/*
 * Receives the result of one reply-list request and passes it to the fragment's handler: message 2
 * with the JSON text on success, or message 1 on error. The constructor fixes whether a loading
 * dialog may appear and which request type this is, 121 for a pull-up page or 122 for a refresh.
 * Only type 121 advances pageIndex.
 */
package com.albetra.mine.forum;

import android.util.Log;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class MyForumPostReplyRequestCallback extends JsonRequestCallback<JSONObject> {

    final MyForumPostReplyFragment fragment;
    final boolean showLoading;
    final int requestType;

    MyForumPostReplyRequestCallback(final MyForumPostReplyFragment fragment, boolean showLoading, int requestType) {
        this.fragment = fragment;
        this.showLoading = showLoading;
        this.requestType = requestType;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog appears only if none is already showing and neither refresh view is
        // refreshing, so a pull gesture keeps its own spinner without a dialog on top.
        if (!fragment.loadingDialog.isShowing() && fragment.listRefresh.getState() != PullToRefreshBase.State.REFRESHING
                && fragment.scrollRefresh.getState() != PullToRefreshBase.State.REFRESHING) {
            if (showLoading) {
                fragment.loadingDialog.show();
            }
        }
    }

    @Override
    public void onSuccess(JSONObject arg0) {
        if (requestType == 121) {
            Log.e(MyForumPostReplyFragment.TAG, "onSuccess...");
            // The increment comes before message 2 is posted, so the handler parses with the
            // advanced index and subtracts one again if parsing fails.
            fragment.pageIndex += 1;
        }
        fragment.handler.obtainMessage(2, arg0.toString()).sendToTarget();

    }

    @Override
    public void onError(FMutilsError arg0) {
        super.onError(arg0);
        // Message 1 makes the handler stop the spinners, show a toast and clear nextPage.
        fragment.handler.sendEmptyMessage(1);
    }

}
