/*
 * Links a post list load request to the list activity's message handler. onStart shows the loading
 * dialog unless the current tab's pull view is already refreshing. A reply is forwarded as message
 * 2 with its JSON text, and an error cancels the requests with this tag and posts message 1.
 */
package com.albetra.forum;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class PostListCallback extends JsonRequestCallback<JSONObject> {

    final ForumPostListActivity activity;
    final String tag;

    PostListCallback(ForumPostListActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tabs 0, 1 and 2 map to the newest, hot and boutique pull views; any other value shows no
        // dialog.
        switch (activity.currentTab) {
            case 0:
                if (!activity.loadingDialog.isShowing()
                        && activity.newestRefresh.getState() != PullToRefreshBase.State.REFRESHING) {
                    activity.loadingDialog.show();
                }
                break;
            case 1:
                if (!activity.loadingDialog.isShowing()
                        && activity.hotRefresh.getState() != PullToRefreshBase.State.REFRESHING) {
                    activity.loadingDialog.show();
                }
                break;
            case 2:
                if (!activity.loadingDialog.isShowing()
                        && activity.boutiqueRefresh.getState() != PullToRefreshBase.State.REFRESHING) {
                    activity.loadingDialog.show();
                }
                break;
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // The JSON is sent as a string so that PostListHandler can parse and cache the same text.
        activity.messageHandler.obtainMessage(2, response.toString()).sendToTarget();
    }

    @Override
    public void onError(FMutilsError error) {
        super.onError(error);
        activity.requestQueue.cancelAll(tag);
        activity.messageHandler.sendEmptyMessage(1);
    }
}
