/*
 * Handles a tap on the forum banner at index i. It logs two analytics events, looks up the
 * matching entity in the list given at construction, and opens the post detail screen or a web
 * view when the entity has a target.
 */
package com.albetra.forum;

import android.content.Intent;
import android.text.TextUtils;

import com.albetra.WebViewActivity;
import com.albetra.entity.ForumStartBannerEntity;
import com.albetra.view.ImageBanner;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

class ForumBannerClickListener implements ImageBanner.OnBannerClickListener {
    final ForumActivity activity;
    /**
     * Raw list of ForumStartBannerEntity objects. Its order must match the banner indices, because
     * onItemClick casts the element at the tapped index.
     */
    final List entities;

    ForumBannerClickListener(ForumActivity forumActivity, List list) {
        activity = forumActivity;
        entities = list;
    }

    @Override
    public void onItemClick(int i) {
        TCAgent.onEvent(activity, "ForumActivity_imageBanner");
        com.umeng.analytics.MobclickAgent.onEvent(activity, "FeimaoForum_Banner");
        ForumStartBannerEntity bannerEntity = (ForumStartBannerEntity) entities.get(i);
        int postId = bannerEntity.getPostId();
        // A banner opens a post if it has one, otherwise its web page
        if (postId != 0) {
            Intent intent = new Intent(activity, ForumPostDetailActivity.class);
            intent.putExtra("postId", postId);
            activity.startActivity(intent);
        } else if (!TextUtils.isEmpty(bannerEntity.getWebUrl())) {
            Intent bannerIntent = new Intent(activity, WebViewActivity.class);
            bannerIntent.putExtra("from", "ImageBanner");
            bannerIntent.putExtra("url", bannerEntity.getWebUrl());
            bannerIntent.putExtra("shareIcon", bannerEntity.getShareIcon());
            bannerIntent.putExtra("shareContent", bannerEntity.getShareContent());
            activity.startActivity(bannerIntent);
        }
    }
}
