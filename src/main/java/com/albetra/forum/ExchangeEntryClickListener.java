/*
 * Logs an analytics event and opens the exchange store screen.
 */
package com.albetra.forum;

import android.content.Intent;
import android.view.View;

import com.albetra.mine.exchange.ExchangeStoreActivity;

class ExchangeEntryClickListener implements View.OnClickListener {
    final ForumActivity activity;

    ExchangeEntryClickListener(ForumActivity forumActivity) {
        activity = forumActivity;
    }

    @Override
    public void onClick(View view) {
        com.umeng.analytics.MobclickAgent.onEvent(activity, "FeimaoForumToExchangeHall");
        // The parent activity makes the call, so the result for request code 1 comes back to the
        // parent rather than to ForumActivity.
        activity.getParent().startActivityForResult(
                new Intent(activity, ExchangeStoreActivity.class), 1);
    }
}
