/*
 * Singleton that reports page start, page end, resume and pause of activities to the Umeng and
 * TalkingData analytics agents. Seven activities from the mine package are skipped because their
 * statistics are handled elsewhere. onPageResume and onPagePause test the same exclusion list, so
 * any activity that is tracked on resume is also tracked on pause.
 */
package com.albetra;

import android.app.Activity;
import android.util.Log;

import com.albetra.mine.collection.MyCollectionActivity;
import com.albetra.mine.comment.MyCommentActivity;
import com.albetra.mine.dynamic.NearbyScanDynamicActivity;
import com.albetra.mine.exchange.ExchangeStoreActivity;
import com.albetra.mine.forum.MyForumActivity;
import com.albetra.mine.point.MyPointActivity;
import com.albetra.mine.score.MyScoreActivity;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class PageStatTracker {

	private PageStatTracker() {

	}

	private static final String tag = PageStatTracker.class.getSimpleName();

	public final static PageStatTracker instance = new PageStatTracker();

	public static PageStatTracker getInstance() {
		return instance;
	}

	public void onPageResume(Activity activity) {
		// 我的页面统计单独处理
		if (activity.getClass() != MyCommentActivity.class
				&& activity.getClass() != NearbyScanDynamicActivity.class
				&& activity.getClass() != ExchangeStoreActivity.class
				&& activity.getClass() != MyForumActivity.class
				&& activity.getClass() != MyPointActivity.class
				&& activity.getClass() != MyScoreActivity.class
				&& activity.getClass() != MyCollectionActivity.class) {
			Log.e(tag, "onSuperResume is run");
			// The page name sent to both agents is the activity's simple class name, for example
			// WebViewActivity.
			MobclickAgent.onPageStart(activity.getClass()
					.getSimpleName());
			MobclickAgent.onResume(activity);
			TCAgent.onPageStart(activity, activity.getClass()
					.getSimpleName());
		}
	}

	public void onPagePause(Activity activity) {
		// Must list the same classes as onPageResume; otherwise a page could be started in the
		// agents and never ended.
		if (activity.getClass() != MyCommentActivity.class
				&& activity.getClass() != NearbyScanDynamicActivity.class
				&& activity.getClass() != ExchangeStoreActivity.class
				&& activity.getClass() != MyForumActivity.class
				&& activity.getClass() != MyPointActivity.class
				&& activity.getClass() != MyScoreActivity.class
				&& activity.getClass() != MyCollectionActivity.class) {
			Log.e(tag, "onSuperPause is run");
			MobclickAgent.onPageEnd(activity.getClass()
					.getSimpleName());
			MobclickAgent.onPause(activity);
			TCAgent.onPageEnd(activity, activity.getClass()
					.getSimpleName());
		}
	}
}
