/*
 * Decides whether to offer switching the service city to the located city, at most once per
 * province change. It keeps the last located city and a shown flag in the "citystate" preferences.
 * One lazily built shared instance holds the application context.
 */
package com.albetra;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

public class CityStateManager {

	private static CityStateManager instance = null;

	private final String prefsName = "citystate";
	private final String keyShowCity = "isshow";
	private final String keyLastCity = "lastcity";

	private Context context;

	public CityStateManager() {
		context = FmTmApplication.getInstance().getApplicationContext();
	}

	/**
	 * Synchronized so concurrent first calls build only one instance; the constructor needs
	 * FmTmApplication to exist already.
	 */
	public static synchronized CityStateManager getInstance() {
		if (null == instance) {
			instance = new CityStateManager();
		}
		return instance;
	}

	public boolean shouldShowCityChange() {
		boolean shouldChange = false;
		SharedPreferences settings = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// 服务接口对应的城市
		String serviceCity = FmTmApplication.getInstance().getCity2();
		// 当前定位的城市
		String curLocationCity = FmTmApplication.getInstance().getLocation()
				.getCity();
		// 历史定位的城市
		String lastLocationCity = settings.getString(keyLastCity,
				FmTmApplication.getInstance().getString(R.string.beijing));
		// 是否是已经弹出过一次提示
		boolean isShow = settings.getBoolean(keyShowCity, false);

		Log.e("Action_Reciver", "serviceCity" + serviceCity
				+ "curLocationCity" + curLocationCity + "lastLocationCity"
				+ lastLocationCity + "isShow" + isShow);
		// Any empty city, or a last or current city shorter than 2 characters, gives false without
		// touching preferences.
		if (TextUtils.isEmpty(serviceCity)
				|| TextUtils.isEmpty(curLocationCity)
				|| TextUtils.isEmpty(lastLocationCity)
				|| lastLocationCity.length() < 2 || curLocationCity.length() < 2) {
			return shouldChange;
		}

		// 判断省
		String prov = lastLocationCity.substring(0, 2);
		// Provinces are compared by their first two characters. In the same province, the result
		// is false if the service city contains it or the prompt was already shown. In a different
		// province, it is false only if the service city contains it. Last "ABx", current "CDy"
		// and service "ABz" give true.
		String curProv = curLocationCity.substring(0, 2);
		if (prov.equals(curProv)) {
			// 只有提示一次
			if (serviceCity.contains(curProv) || isShow)
				return shouldChange;
		} else if (serviceCity.contains(curProv)) {
			return shouldChange;
		}

		// 记录当前定位城市
		editor.putBoolean(keyShowCity, true);
		editor.putString(keyLastCity, curLocationCity);
		editor.commit();

		shouldChange = true;

		return shouldChange;
	}

	public void setShowCity(boolean show) {
		SharedPreferences settings = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		// apply writes in the background, unlike the commit in shouldShowCityChange.
		settings.edit().putBoolean(keyShowCity, show).apply();
	}

}
