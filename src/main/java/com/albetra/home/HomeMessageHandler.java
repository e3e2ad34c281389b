/*
 * Runs HomeActivity's results on the handler's thread, switching on msg.what. Code 1 binds freshly
 * loaded start info and may show an upgrade dialog, and 2 falls back to the start info cached in
 * "FmTmActivityGroup". Code 5 parses a recommend page, 4 and 6 report a failure or the last page,
 * 7 shows a prompt and 3 refreshes the city labels. HomeStartCallback sends 1 and 4,
 * HomeRecommendListCallback sends 5 and 4, and ApplyCityChangeTask sends 3. Cases 5, 4 and 6 clear
 * activity.isUnused, which HomePullRefreshListener and HomeScrollListener set before loading, so
 * that a new load can start.
 */
package com.albetra.home;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.StartEntity;
import com.albetra.entity.StartUpdateInfoEntity;
import com.albetra.util.FileUtils;
import com.albetra.view.UpgradeDialog;

import java.text.DateFormat;
import java.util.Date;

class HomeMessageHandler extends Handler {
	final HomeActivity activity;

	HomeMessageHandler(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1: // start info loaded
				activity.pendingCity = DateFormat.getDateTimeInstance().format(new Date());
				if (FmTmApplication.getInstance().getStartInfo() != null) {
					activity.bindStartData();
					StartUpdateInfoEntity updateInfo = FmTmApplication.getInstance().getStartInfo().getUpdateInfo();
					if (updateInfo.getUpdateType() == 0) {
						activity.dataLoaded = false;
					}
					// While isFirstLoad is false, versionNum is compared with the stored
					// "version". A new value is stored and "isUpdate" is reset to false; a match
					// while "isUpdate" is true clears dataLoaded.
					if (!activity.isFirstLoad) {
						int updateType = updateInfo.getUpdateType();
						String version = activity.prefs.getString("version", "");
						activity.dataLoaded = true;
						String versionNum = updateInfo.getVersionNum();
						if (!TextUtils.isEmpty(versionNum) && versionNum.equals(version)) {
							if (activity.prefs.getBoolean("isUpdate", false)) {
								activity.dataLoaded = false;
							}
						} else {
							SharedPreferences.Editor editor = activity.prefs.edit();
							editor.putString("version", versionNum);
							editor.putBoolean("isUpdate", false);
							editor.commit();
						}
						// && binds first, so update type 2 always shows the dialog and type 1 only
						// while dataLoaded holds. Showing it sets isFirstLoad, which skips this
						// block on later messages.
						if (activity.dataLoaded && updateType == 1 || updateType == 2) {
							activity.isFirstLoad = true;
							UpgradeDialog dialog = new UpgradeDialog(activity);
							dialog.setUpdateInfo(FmTmApplication.getInstance().getStartInfo().getUpdateInfo()).show();
						}
					}
				}
				break;
			case 2: // fall back to the cached start info if none is loaded
				if (activity.refreshScrollView.isRefreshing()) {
					activity.refreshScrollView.onRefreshComplete();
				}
				// Only a missing in-memory start info is replaced, and the cached copy is marked
				// fromCache.
				if (FmTmApplication.getInstance().getStartInfo() == null) {
					String s = FileUtils.readFileString("FmTmActivityGroup");
					if (!TextUtils.isEmpty(s)) {
						BaseEntity<StartEntity> entity = JSON.parseObject(s, new HomeMessageStartTypeRef(this));
						StartEntity start = entity.getResContent();
						start.setFromCache(true);
						FmTmApplication.getInstance().setStartInfo(start);
					}
				}
				activity.bindStartData();
				break;
			case 5: // recommend page loaded
				if (activity.refreshScrollView.isRefreshing()) {
					activity.refreshScrollView.onRefreshComplete();
				}
				String data = (String) msg.obj;
				// Only page 0 is cached, both in memory and on disk. A failed page 0 hides the
				// section; a failed later page lowers pageIndex (for example 3 to 2), and the > 0
				// check keeps it from going below 0.
				if (activity.parseRecommendList(data)) {
					if (activity.pageIndex == 0) {
						FmTmApplication.getInstance().putStringValue(
								"HomeActivityRecommendList", data);
						FileUtils.writeToFile("HomeActivityRecommendList", data);
					}
				} else {
					if (activity.pageIndex == 0) {
						activity.hideRecommend();
					}
					if (activity.pageIndex > 0) {
						--activity.pageIndex;
					}
				}
				activity.isUnused = false;
				break;
			case 4: // request failed
				if (activity.refreshScrollView.isRefreshing()) {
					activity.refreshScrollView.onRefreshComplete();
				}
				// Version code 211 gets the plain failure text; any other code gets the
				// offline-mode text.
				if (FmTmApplication.getInstance().getVersionCode() == 211) {
					Toast.makeText(activity, activity.getString(R.string.get_data_fail),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, activity.getString(R.string.home_offline_mode),
							Toast.LENGTH_SHORT).show();
				}
				activity.isUnused = false;
				break;
			case 6: // no more pages
				if (activity.refreshScrollView.isRefreshing()) {
					activity.refreshScrollView.onRefreshComplete();
				}
				activity.hideProgress();
				Toast.makeText(activity, activity.getString(R.string.load_to_last_page),
						Toast.LENGTH_SHORT).show();
				activity.isUnused = false;
				break;
			case 7:
				FmTmApplication.getInstance().showPrompt(activity);
				break;
			case 3: // city changed
				String currentCity = FmTmApplication.getInstance().getStartInfo().getUserInfo().getCity();
				activity.cityText.setText(currentCity);
				activity.dmDefaultText.setText(String.format(activity.getString(R.string.home_dm_title), currentCity));
				activity.dmTitleText.setText(FmTmApplication.getInstance().getStartInfo().getDm().getDmTitle());
				break;
			default:
				break;
		}
		super.handleMessage(msg);
	}
}
