/*
 * Routes a tap on a home-screen image banner to the screen that the tapped entry names. The
 * listener holds the hosting HomeActivity and the list given to the banner. It reads the entry at
 * the tapped position and records an analytics event. It then branches on the banner type: a web
 * page, the welfare tab inside the activity group, a forum post, or the topic goods list. For any
 * other type, nothing happens after the event is recorded.
 */
package com.albetra.home;

import android.content.Intent;

import com.albetra.FmTmActivityGroup;
import com.albetra.FmTmApplication;
import com.albetra.WebViewActivity;
import com.albetra.entity.StartBannerEntity;
import com.albetra.forum.ForumPostDetailActivity;
import com.albetra.view.ImageBanner;
import com.albetra.welfare.WelfareActivity;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

/**
 * listener for banner item click
 */
class BannerClickListener implements ImageBanner.OnBannerClickListener {

	final HomeActivity activity;
	/**
	 * Raw list in which each entry is cast to StartBannerEntity on tap, so any other element type
	 * fails only when clicked.
	 */
	final List banners;
	
	BannerClickListener(HomeActivity activity, List banners) {
		this.activity = activity;
		this.banners = banners;
	}
	
	@Override
	public void onItemClick(int position) {
		TCAgent.onEvent(activity, "HomeActivity_imageBanner");
        StartBannerEntity banner = (StartBannerEntity)banners.get(position);
        // Types 0 to 3 each open one destination; type 0 also passes the share icon and share text
        // along with the URL.
        switch (banner.getBannerType()) {
        case 0:
        	Intent intent = new Intent(activity, WebViewActivity.class);
        	intent.putExtra("from", "ImageBanner");
        	intent.putExtra("url", banner.getWebUrl());
        	intent.putExtra("shareIcon", banner.getShareIcon());
        	intent.putExtra("shareContent", banner.getShareContent());
            activity.startActivity(intent);
            break;
        case 1:
        	// Type 1 does not start an Intent; it sets bottom state 4 and then switches through
        	// the application's activity group.
        	FmTmApplication.getInstance().<FmTmActivityGroup>getActivityGroup().setBottomState(4);
        	FmTmApplication.getInstance().<FmTmActivityGroup>getActivityGroup()
        			.switchToActivity(activity, WelfareActivity.class);
            break;
        case 2:
        	int postId = banner.getPostId();
            Intent intent1 = new Intent(activity, ForumPostDetailActivity.class);
            intent1.putExtra("postId", postId);
            activity.startActivity(intent1);
            break;
        case 3:
            Intent intent2 = new Intent(activity,
                    TopicGoodsActivity.class);
            // Type 3 takes its title from the activity's topicTitle; the banner entry itself
            // supplies nothing for it.
            intent2.putExtra("topicTitleText", activity.topicTitle);
            activity.startActivity(intent2);
            break;
        default:
            break;
        }
	}

}
