/*
 * Counts app entries and uses of search, barcode, promotion and DM lookups in SharedPreferences,
 * and asks a screen to prompt for a rating when a count reaches its limit. Counting happens only
 * while the stored action is 0. A non-zero value from saveAction stops it, and checkEnterStatus
 * sets action back to 0 once 180 days have passed since the saved time. Each prompt goes through
 * sendRefreshMessage, which first zeroes all four counters and the enter number.
 */
package com.albetra.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.albetra.FmTmApplication;
import com.albetra.home.HomeActivity;
import com.albetra.home.SearchResultActivity;
import com.albetra.parity.FMComparePriceActivity;
import com.albetra.promotion.AusleseActivity;
import com.albetra.promotion.DMActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The four usage counters and the version live in the "statistics" prefs file. Enter time, enter
 * number and action live in the "review" file (see ensurePreferences).
 */
public class StatisticsManager {

	private final String prefsName = "statistics";

	private final String actionKey = "action";
	private final String enterTimesKey = "entertimes";
	private final String enterNumberKey = "enternumber";

	// 是否需要引导用户评论策略：
	// 统计用户搜索 40 次，扫码 40 次，查询促销 20 次，DM 查询 20 次可以弹出评论提示的框框。
	private final String searchTimesKey = "searchtimes";
	private final String barcodeTimesKey = "barcodetimes";
	private final String promotionTimesKey = "promotiontimes";
	private final String dmTimesKey = "dmtimes";

	private final String versionKey = "version";

	private Context context;
	private SharedPreferences preferences;

	private static StatisticsManager instance = null;

	/**
	 * Lazily creates the shared instance. The public constructor still allows others, which would
	 * use the same prefs files.
	 */
	public static synchronized StatisticsManager getInstance() {
		if (instance == null) {
			instance = new StatisticsManager();
		}
		return instance;
	}

	public StatisticsManager() {
		// Holds the application context rather than an activity; preferences is opened on first
		// use by ensurePreferences.
		context = FmTmApplication.getInstance().getApplicationContext();
		preferences = null;
	}

	/**
	 * Types 0 to 4 pick the HomeActivity, SearchResultActivity, FMComparePriceActivity,
	 * AusleseActivity and DMActivity handlers; any other type only resets. A screen without a
	 * handler gets nothing, but the counts are still reset.
	 */
	public synchronized void sendRefreshMessage(int type) {
		resetCounters();
		saveEnterNumber(0);
		switch (type) {
		case 0:
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(7);
			}
			break;
		case 1:
			if (SearchResultActivity.handler != null) {
				SearchResultActivity.handler.sendEmptyMessage(5);
			}
			break;
		case 2:
			if (FMComparePriceActivity.handler != null) {
				FMComparePriceActivity.handler.sendEmptyMessage(22);
			}
			break;
		case 3:
			if (AusleseActivity.handler != null) {
				AusleseActivity.handler.sendEmptyMessage(1);
			}
			break;
		case 4:
			if (DMActivity.handler != null) {
				DMActivity.handler.sendEmptyMessage(3);
			}
			break;
		default:
			break;
		}
	}

	public synchronized void resetCounters() {
		// commit writes the zeros before the method returns.
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		if (edit != null) {
			edit.putInt(searchTimesKey, 0);
			edit.putInt(barcodeTimesKey, 0);
			edit.putInt(promotionTimesKey, 0);
			edit.putInt(dmTimesKey, 0);
			edit.commit();
		}
	}

	/**
	 * 记录进入次数：首次进入时记录时间；action 为 0 时累计满 10 次提醒评论；
	 * action 不为 0 时，距上次记录时间满 180 天后重置并提醒评论。
	 */
	public synchronized void checkEnterStatus() {
		// 当软件版本更新后，统计次数应该归零
		checkVersion();

		String timeStr = getEnterTime();
		// No stored time means the first entry: it stores the current time and a count of 1,
		// without a prompt.
		if (timeStr.equals("")) {
			saveEnterTime(); // 记录第一次使用时间
			saveEnterNumber(1); // 记录使用次数为1
		} else {
			if (getAction() == 0) {
				int number = getEnterNumber();
				number++;
				// For example, a stored count of 9 becomes 10, which prompts HomeActivity and
				// stores 0; sendRefreshMessage has already written 0 too.
				if (number >= 10) {
					// 需要提醒评论
					sendRefreshMessage(0);
					number = 0;
				}
				saveEnterNumber(number); // 记录使用次数
			} else { // 判断距上次记录时间是否已满180天
				// With a non-zero action the count is left alone, and the time and action are
				// reset only after 180 days.
				if (isOlderThan180Days(timeStr)) {
					saveEnterTime(); // 重新记录时间
					saveAction(0); // 重置为初始值
					sendRefreshMessage(0); // 需要提醒评论
				}
			}
		}
	}

	private void checkVersion() {
		boolean shouldReset = false;
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String savedVersion = sp.getString(versionKey, "");
		String currentVersion = FmTmApplication.getInstance().getFmUtil().getVersionName();
		// On the first run no version is stored, so the version is saved and the four counters are
		// zeroed; the enter time, number and action are not touched.
		if (!currentVersion.equals(savedVersion)) {
			sp.edit().putString(versionKey, currentVersion).commit();
			shouldReset = true;
		}

		if (shouldReset) {
			resetCounters();
		}
	}

	public synchronized void incrementPromotionTimes() {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		int action = getAction();
		if (action == 0) {
			// The editor was taken before sendRefreshMessage and holds only this key, so its
			// commit writes 0 here without undoing the reset of the other counters. For example,
			// 19 becomes 20, which prompts with type 3 and stores 0.
			int promotionCount = sp.getInt(promotionTimesKey, 0);
			++promotionCount;
			if (promotionCount >= 20) {
				// 需要提醒评论
				sendRefreshMessage(3);
				promotionCount = 0;
			}
			if (edit != null) {
				edit.putInt(promotionTimesKey, promotionCount);
				edit.commit();
			}
		}
	}

	public synchronized void incrementSearchTimes() {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		int action = getAction();
		if (action == 0) {
			// Limit 40: a stored 39 becomes 40, which prompts SearchResultActivity with type 1 and
			// stores 0.
			int searchCount = sp.getInt(searchTimesKey, 0);
			searchCount++;
			if (searchCount >= 40) {
				// 需要提醒评论
				sendRefreshMessage(1);
				searchCount = 0;
			}
			if (edit != null) {
				edit.putInt(searchTimesKey, searchCount);
				edit.commit();
			}
		}
	}

	public synchronized void incrementBarcodeTimes() {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		int action = getAction();
		if (action == 0) {
			// Same rule for barcode use, with limit 40 and prompt type 2.
			int count = sp.getInt(barcodeTimesKey, 0);
			count++;
			if (count >= 40) {
				// 需要提醒评论
				sendRefreshMessage(2);
				count = 0;
			}
			if (edit != null) {
				edit.putInt(barcodeTimesKey, count);
				edit.commit();
			}
		}
	}

	public synchronized void incrementDmTimes() {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		int action = getAction();
		if (action == 0) {
			// Limit 20 and prompt type 4; every new count is also written to the error log.
			int count = sp.getInt(dmTimesKey, 0);
			count++;
			Log.e("OMG", "dmTimes:" + count);
			if (count >= 20) {
				// 需要提醒评论
				sendRefreshMessage(4);
				count = 0;
			}
			if (edit != null) {
				edit.putInt(dmTimesKey, count);
				edit.commit();
			}
		}
	}

	private synchronized void saveEnterTime() {
		// The pattern must match the one isOlderThan180Days parses with; both use the default time
		// zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String s = sdf.format(new Date(System.currentTimeMillis())); // 记录时间
		SharedPreferences.Editor edit = getEditor();
		if (edit != null) {
			edit.putString(enterTimesKey, s);
			edit.commit();
		}
	}

	private synchronized String getEnterTime() {
		ensurePreferences();
		return preferences.getString(enterTimesKey, "");
	}

	private synchronized void saveEnterNumber(int number) {
		SharedPreferences.Editor edit = getEditor();
		if (edit != null) {
			edit.putInt(enterNumberKey, number);
			edit.commit();
		}
	}

	private synchronized int getEnterNumber() {
		ensurePreferences();
		return preferences.getInt(enterNumberKey, 0);
	}

	/**
	 * Any non-zero action makes the increment methods stop counting, and makes checkEnterStatus
	 * wait for the 180-day check, which sets it back to 0.
	 */
	public synchronized void saveAction(int action) {
		SharedPreferences.Editor edit = getEditor();
		if (edit != null) {
			edit.putInt(actionKey, action);
			edit.commit();
		}
	}

	private synchronized int getAction() {
		ensurePreferences();
		return preferences.getInt(actionKey, 0);
	}

	/**
	 * Not synchronized itself; it is reached only from synchronized methods, directly or through
	 * getEditor.
	 */
	private void ensurePreferences() {
		if (preferences == null) {
			preferences = context.getSharedPreferences("review", Context.MODE_PRIVATE);
		}
	}

	private SharedPreferences.Editor getEditor() {
		ensurePreferences();
		return preferences.edit();
	}

	/**
	 * 判断第一次记录的时间和现在的时间相差是否超过180天（6个月）
	 * 
	 * @param s: 上次记录时间
	 * @return 上次记录的时间距离现在已超过15552000秒
	 */
	private boolean isOlderThan180Days(String s) {
		// An unparseable string returns false, so there is no prompt and the time stays as it is;
		// a stored time in the future gives a negative diff and also returns false.
		boolean result = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date next;
		try {
			next = sdf.parse(s);
		} catch (ParseException e) {
			return result;
		}
		Date now = new Date(System.currentTimeMillis());

		long diff = now.getTime() - next.getTime();
		// 60*60*24*180 = 15,552,000 fits in an int, so the product does not overflow before it is
		// widened to long.
		final long days180Sec = 60 * 60 * 24 * 180;
		long differenceSec = diff / 1000; // 转换成秒
		if (differenceSec >= days180Sec) {
			result = true;
		}
		return result;
	}
}
