/*
 * Updates ForumActivity from messages on the looper of the thread that created it. Message 2
 * brings response text to parse and cache, 3 shows hot themes, and 4 reports a failure. Messages 2
 * and 4 both first end a running pull-to-refresh.
 */
package com.albetra.forum;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.util.FileUtils;

import java.text.DateFormat;
import java.util.Date;

class ForumMessageHandler extends Handler {
    final ForumActivity activity;

    ForumMessageHandler(ForumActivity forumActivity) {
        activity = forumActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2: // data received
                if(activity.refreshScroll.isRefreshing()){
                    activity.refreshScroll.onRefreshComplete();
                }
                String resultData = (String) msg.obj;
                // Only a response that parseResponse accepts is cached, both in the application's
                // string store and in a file, each under the key ForumActivity. A rejected one
                // switches the screen to offline display.
                if (activity.parseResponse(resultData)) {
                    // cachedJson receives the current date and time as formatted text, not the
                    // JSON.
                    activity.cachedJson = DateFormat.getDateTimeInstance().format(new Date());
                    FmTmApplication.getInstance().putStringValue("ForumActivity", resultData);
                    FileUtils.writeToFile("ForumActivity", resultData);
                } else {
                    activity.showOffline();
                }
                break;
            case 3:
                activity.showHotThemes();
                break;
            case 4: // request failed
                if(activity.refreshScroll.isRefreshing()){
                    activity.refreshScroll.onRefreshComplete();
                }
                // Version code 211 gets the get_data_fail text, and any other version gets
                // home_offline_mode.
                if (FmTmApplication.getInstance().getVersionCode() == 211)
                    Toast.makeText(activity, activity.getString(R.string.get_data_fail),
                            Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(activity, activity.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
                activity.showOffline();
                break;
        }
        super.handleMessage(msg);
    }
}
