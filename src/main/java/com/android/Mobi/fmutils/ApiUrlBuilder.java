/*
 * Builds request URLs for the service: a base address chosen by mode, or overridden by a stored
 * setting, followed by fid and query parameters taken from the device. The constructor also sets
 * RequestFactory.debugMode as a side effect. getInstance keeps the first instance it creates, so a
 * mode passed on a later call is ignored. buildFullUrl appends every device field, while
 * buildShortUrl sends a smaller set.
 */
package com.android.Mobi.fmutils;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.Mobi.fmutils.device.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ApiUrlBuilder {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static ApiUrlBuilder instance;
	private final String baseUrl;
	/**
	 * Every parameter prefix after this one starts with '&', so fid must be the first parameter
	 * appended to the base address; the mode addresses end in '?'.
	 */
	private final String fidParam = "fid=";
	private final String imeiParam = "&imei=";
	private final String udidParam = "&udid=";
	private final String phoneParam = "&phone=";
	private final String simOptParam = "&simopt=";
	private final String modelParam = "&model=";
	private final String appVersionParam = "&appversion=";
	private final String osParam = "&os=android&osversion=";
	private final String screenParam = "&screen=";
	private final String chKeyParam = "&chkey=";
	private final String netParam = "&net=";

	@SuppressWarnings("unused")
    public ApiUrlBuilder(int mode) {
		// Modes 0 and 2 turn debug mode on and modes 1 and 3 turn it off. Any other mode leaves
		// RequestFactory.debugMode as it was and uses the same address as mode 3.
		switch (mode) {
		case 0:
			baseUrl = "http://203.0.113.2:8081/app/service.action?";
			RequestFactory.debugMode = true;
			break;

		case 1:
			baseUrl = "http://203.0.113.2:8081/app/service.action?";
			RequestFactory.debugMode = false;
			break;

		case 2:
			baseUrl = "http://203.0.113.2:8081/app40/service40.action?";
			RequestFactory.debugMode = true;
			break;
			
		case 3:
			baseUrl = "http://api.example/service40.action?";
			RequestFactory.debugMode = false;
			break;	
			
		default:
			baseUrl = "http://api.example/service40.action?";
			break;
		}
	}

	public static ApiUrlBuilder getInstance(int mode) {
		if (instance == null) {
			instance = new ApiUrlBuilder(mode);
		}
		return instance;
	}

	public String buildFullUrl(String fid, DeviceInfo deviceInfo, Context context) {
		DisplayMetrics dm = deviceInfo.getDisplayMetrics();
		String chKey = deviceInfo.getChKey();
		// Both the chkey prefix and its value are added only when chKey is non-empty; otherwise
		// the parameter is left out entirely.
		boolean hasChkey = !(null == chKey || TextUtils.isEmpty(chKey));
		String screenParamValue;
		// Screen is written as width*height in pixels, for example 720*1280.
		screenParamValue = "" + dm.widthPixels + "*" + dm.heightPixels;
		StringBuffer urlSbuilder = new StringBuffer();
		// Only imei and model are URL-encoded; udid, phone, sim operator, version and chkey are
		// appended as they are. The net value is 1 when getNetworkType returns 2, and otherwise
		// the raw type, so 0 stays 0. The trailing toString result is discarded.
		urlSbuilder.append(getBaseUrl(context))
			.append(fidParam).append(fid)
			.append(imeiParam).append(encode(deviceInfo.getImei()))
			.append(udidParam).append(deviceInfo.getUdid())
			.append(phoneParam).append(deviceInfo.getPhoneNumber())
			.append(simOptParam).append(deviceInfo.getSimOperator())
			.append(modelParam).append(encode((deviceInfo.getModel())))
			.append(appVersionParam).append(deviceInfo.getVersionName())
			.append(osParam).append(deviceInfo.getSystemRelease())
			.append(screenParam).append(screenParamValue)
			.append(hasChkey ? chKeyParam : "")
			.append(hasChkey ? chKey : "")
			.append(netParam).append((RequestFactory.getNetworkType(context) == 2) ? 1
				: RequestFactory.getNetworkType(context)).toString();
		// Trimming affects only the two ends of the whole string, such as whitespace at the start
		// of a stored server address.
		return urlSbuilder.toString().trim();
	}

	/**
	 * The "serverUrl" setting (file "settings"), e.g. "http://127.0.0.1:8765/service40.action?",
	 * points requests at another server; without it the mode's address is used.
	 */
	private String getBaseUrl(Context context) {
		String serverUrl = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
				.getString("serverUrl", null);
		// An empty or missing setting falls back to the address chosen by the constructor's mode.
		return TextUtils.isEmpty(serverUrl) ? baseUrl : serverUrl;
	}

	/**
	 * Java guarantees UTF-8 support, so the catch branch, which returns the value unencoded, is
	 * not expected to run.
	 */
	private String encode(String value) {
		try {
			value = URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Sends fid, imei, the udid from getUdidAfter4 (which is encoded here, unlike the full URL's
	 * udid), app version, OS version, the optional chkey and net. Phone, SIM operator, model and
	 * screen are left out.
	 */
	public String buildShortUrl(String fid, DeviceInfo deviceInfo, Context context) {
		String chKey = deviceInfo.getChKey();
		boolean hasChkey = !(null == chKey || TextUtils.isEmpty(chKey));

		StringBuffer urlSbuilder = new StringBuffer();

		urlSbuilder.append(getBaseUrl(context))
			.append(fidParam).append(fid)
			.append(imeiParam).append(encode(deviceInfo.getImei()))
			.append(udidParam).append(encode(deviceInfo.getUdidAfter4()))
			.append(appVersionParam).append(deviceInfo.getVersionName())
			.append(osParam).append(deviceInfo.getSystemRelease())
			.append(hasChkey ? chKeyParam : "")
			.append(hasChkey ? chKey : "")
			.append(netParam).append((RequestFactory.getNetworkType(context) == 2) ? 1
							: RequestFactory.getNetworkType(context));
		// Uses the same trimming as buildFullUrl.
		return urlSbuilder.toString().trim();
	}
	
}
