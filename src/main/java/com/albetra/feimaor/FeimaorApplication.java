/*
 * Sets up process-wide services when the app starts, then acts as a shared holder that other code
 * reaches through the static instance. onCreate sizes the image memory cache from the device
 * memory class, builds the request queue and loaders, and picks storage paths. It then installs
 * the crash handler and starts the location, map and share SDKs plus two background threads.
 * Settings setters also write to the "settings" preferences, while most other accessors only hold
 * in-memory state such as the session, location and current activity. Path helpers build
 * directories under a root on external or internal storage, and unzip routines extract downloaded
 * archives there for background frames and per-city data.
 */
package com.albetra.feimaor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.albetra.feimaor.util.FMUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class FeimaorApplication extends Application {
	
	private String channel = "qq";
	private String channelId = "0000";
	/**
	 * Sized in onCreate from the device memory class: half of it below 32 MB, two thirds
	 * otherwise.
	 */
	public  com.android.Mobi.fmutils.cache.ImageCache memCache;// 图片缓存
	public  com.android.Mobi.fmutils.loader.DownloadManager diskCache;
	public  com.android.Mobi.fmutils.RequestQueue requestQueue;// 网络请求处理队列
	public  Map cacheMap;
	private String appName = "app2";
	private String appPath;
	private String cachePath;
	private String crashLogPath; // 错误日志
	private String dmsPath;
	String picPath;
	private double latitude;
	private double longitude;
	private String city;
	private int screenWidth;
	private int screenHeight;
	private String gps; // 位置信息
	/**
	 * Assigned in onCreate before anything else runs there, so getInstance returns null until the
	 * framework has called onCreate.
	 */
	static FeimaorApplication instance; // 程序实例
	private int pageIndex;
	private FMMainActivity currentActivity;
	private FMUtil util;
	private com.albetra.feimaor.model.AppConfig config;
	com.albetra.feimaor.util.MapSearch locator;
	private com.albetra.feimaor.model.CityCatalog cityInfo;
	public com.albetra.feimaor.util.AppHelper helper;
	boolean gprsState;
	boolean noImageState;
	boolean scanSoundState;
	boolean scanQuakeState;
	private  com.android.Mobi.fmutils.loader.BitmapLoader imageLoader;
	private Object tag;
	ArrayList history; // 历史记录
	public LocationListenerImpl jpushCallback;
	private LocationClient locationClient = null;
	private int locateType;
	private boolean networkAvailable;
	private boolean done;
	private String lastError;
	private boolean active;
	private String pendingKey;
	/**
	 * Activities registered through addActivity; exitApp walks this list to finish them all before
	 * ending the process.
	 */
	private List activities;
	private byte[] avatarData;
	private boolean initialized;
	/**
	 * Background frames: two fixed images after initBgImages, or one slot per extracted file after
	 * loadBitmapFrames; a slot stays null when its frame fails to decode.
	 */
	private Bitmap bgImages[];
	private com.albetra.feimaor.model.StartEntity session;
	private String sessionKey;
	private com.albetra.feimaor.model.ImageLoader loader;
	private com.albetra.feimaor.model.DataHandler handler;
	private com.albetra.feimaor.model.SaleEntity userInfo;
	private boolean flag;
	private com.albetra.feimaor.model.AppListener listener;
	private ArrayList items;
	/**
	 * Checked by setSession; once true, the push alias and tags are no longer sent.
	 */
	boolean aliasSetDone;
	private String tagName = null;
	private ArrayList records = null;
	private int maxRetries = 5;
	private String oldPassword = null;
	private String newPassword = null;
	/**
	 * JSON objects shared between screens under string keys; see putJson and getJson.
	 */
	private Map extras;
	int loginCount;
	int pendingCount; 
	
	/**
	 * Repeats the field initializers and creates the location listener, which onCreate later
	 * registers with the location client.
	 */
	public FeimaorApplication() {
		appName = "app2";
		channel = "qq";
		channelId = "0000";
		flag = false;
		initialized = false;
		activities = new LinkedList();
		locationClient = null;
		jpushCallback = new LocationListenerImpl(this);
		networkAvailable = false;
		done = false;
		active = true;
		aliasSetDone = false;
		items = new ArrayList();		
		tagName = null;
		records = null;
		maxRetries = 5;
		oldPassword = null;
		newPassword = null;
		extras = new HashMap();
		loginCount = 0;
	}
	
	public final ArrayList getItems() {
		return items;
	}

	/**
	 * Copies into the existing list, so references obtained from getItems see the new contents;
	 * passing getItems() itself leaves the list empty, because clear runs before addAll.
	 */
	public final void setItems(ArrayList a) {
		items.clear();
		items.addAll(a);
	}
	
	public final void setTagName(String s) {
		tagName = s;
	}
	
	public final String getTagName() {
		return tagName;
	}

	public final void setRecords(ArrayList a) {
		records = a;
	}

	public final ArrayList getRecords() {
		return records;
	}

	public final void setMaxRetries(int i) {
		maxRetries = i;
	}

	public final int getMaxRetries() {
		return maxRetries;
	}

	public final void setOldPassword(String s) {
		oldPassword = s;
	}

	public final String getOldPassword() {
		return oldPassword;
	}

	public final void setNewPassword(String s) {
		newPassword = s;
	}

	public final String getNewPassword() {
		return newPassword;
	}
	
	public final void putJson(String key, JSONObject obj) {
		extras.put(key, obj);
	}
	
	/**
	 * Returns null when nothing is stored under the key; a non-JSONObject value put straight into
	 * getJsonMap would fail this cast.
	 */
	public final JSONObject getJson(String key) {
		return (JSONObject)extras.get(key); 
	}

	public final Map getJsonMap() {
		return extras; 
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("OhMyGod", "application onCreate");
		// Set first because the cache, queue, utility and SDK setup below all go through instance.
		instance = this;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Cache size in bytes: a memory class of 24 gives 24 / 2 MB = 12,582,912; a memory class
		// of 48 gives 48 / 3 * 2 = 32 MB = 33,554,432.
		if (am.getMemoryClass() < 32) {
			memCache = new com.android.Mobi.fmutils.cache.ImageCache(
					(int) (am.getMemoryClass() / 2.0F * 1024.0F * 1024.0F));
		} else {
			memCache = new com.android.Mobi.fmutils.cache.ImageCache(
					(int) (am.getMemoryClass() / 3.0F * 2.0F * 1024.0F * 1024.0F));
		}
		requestQueue = com.android.Mobi.fmutils.NetworkUtil.getRequestQueue(instance);
		diskCache = new com.android.Mobi.fmutils.loader.DownloadManager(requestQueue, 3);
		cacheMap = new HashMap();
		// The intent names only this package and no component or action.
		Intent intent = new Intent().setPackage(getPackageName());
		instance.startService(intent);
		util = new FMUtil(getApplicationContext());
		// The second construction replaces the first, so util ends up built from the application
		// object itself.
		util = new FMUtil(instance);
		imageLoader = new com.android.Mobi.fmutils.loader.BitmapLoader(instance.getResources(), memCache);
		// Screen size is read once here and cached; getScreenWidth and getScreenHeight return
		// these values.
		screenWidth = util.getDisplayMetrics().widthPixels;
		screenHeight = util.getDisplayMetrics().heightPixels;
		new Thread(new PreloadTask(this)).start();
		// Cache base is external storage when mounted, otherwise the app's internal cache dir; the
		// utility's cache dir name is appended below.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cachePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			cachePath = getCacheDir().getAbsolutePath();
		}
		File cacheDir = new File(cachePath + File.separator + util.getCacheDirName());
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
			// 目录无法创建时改用备用缓存目录名
			if (!cacheDir.exists()) {
				// With appName fixed at "app2" this picks "mtmbj"; cachePath is then built from
				// whatever getCacheDirName returns after this call.
				util.setCachePath(appName.equals("app1") ? "fmbj" : "mtmbj");
			}
		}
		cachePath = cachePath + File.separator + util.getCacheDirName();
		createDmsDir();
		String logDir;
		// channelId is private, set to "0000" and never reassigned in this class, so the crash log
		// goes under the internal cache dir rather than cachePath.
		if (!channelId.equals("0000")) {
			logDir = cachePath;
		} else {
			logDir = getCacheDir().getAbsolutePath() + File.separator + util.getCacheDirName();
		}
		File logFile = new File(logDir);
		if (!logFile.exists()) {
			logFile.mkdirs();
		}
		crashLogPath = logDir + File.separator + ".crash.txt";
		picPath = cachePath + File.separator + "pic";
		// Installed after crashLogPath is known because the handler is initialised with that path.
		com.albetra.feimaor.util.CrashHandler crashHandler = com.albetra.feimaor.util.CrashHandler.getInstance();
		crashHandler.init(getApplicationContext(), crashLogPath);
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		// Integer division happens before boxing, so 268,435,456 bytes becomes 256.0 MB and any
		// remainder below 1 MB is dropped.
		maxMemory = new Double(Runtime.getRuntime().maxMemory() / 1048576L);
		locationClient = new LocationClient(instance.getApplicationContext());
		// The listener created in the constructor receives the fixes produced after startLocation.
		locationClient.registerLocationListener(jpushCallback);
		SDKInitializer.initialize(instance.getApplicationContext());
		ShareSDK.initSDK(instance.getApplicationContext());
		new InitThread(this).start();
	}

	public final String getPicPath() {
		return picPath;
	}

	public final String getAppName() {
		return appName;
	}

	public final com.android.Mobi.fmutils.loader.BitmapLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * locateType is stored even when no client exists yet; in that case no request starts. Fixes
	 * use bd09ll coordinates, are requested every 3000 ms with GPS and address lookup, and time
	 * out after 60000 ms.
	 */
	public final void startLocation(int type) {
		locateType = type;
		if (locationClient != null) {
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setOpenGps(true);
			option.setIsNeedAddress(true);
			option.setCoorType("bd09ll");
			option.setScanSpan(3000);
			option.setTimeOut(60000);
			option.setProdName("feimaor");
			locationClient.setLocOption(option);
			locationClient.start();
		}
	}

	/**
	 * Stops updates and tells the main activity's handler how locating ended: what -3 when
	 * lastError is empty or null, -2 otherwise, with arg1 carrying the type passed to
	 * startLocation. No message is sent when that handler is null.
	 */
	public final void stopLocation() {
		if (locationClient != null) {
			locationClient.stop();
		}
		if (TextUtils.isEmpty(lastError)) {
			if (FMMainActivity.handler != null) {
				Message msg = new Message();
				msg.what = -3;
				msg.arg1 = locateType;
				FMMainActivity.handler.sendMessage(msg);
			}
		} else if (FMMainActivity.handler != null) {
			Message msg = new Message();
			msg.what = -2;
			msg.arg1 = locateType;
			FMMainActivity.handler.sendMessage(msg);
		}
	}

	public final Object getTag() {
		return tag;
	}

	public final void setTag(Object obj) {
		tag = obj;
	}

	public final String getSessionKey() {
		return sessionKey;
	}

	public final void setSessionKey(String s) {
		sessionKey = s;
	}

	public final int getLocateType() {
		return locateType;
	}
	
	public final void setLastError(String s) {
		this.lastError = s;
	}

	public final String getLastError() {
		return this.lastError;
	}

	public final void setPendingKey(String s) {
		pendingKey = s;
	}

	public final String getPendingKey() {
		return this.pendingKey;
	}

	/**
	 * commit writes the preference synchronously on the calling thread; the same holds for the
	 * other settings setters below.
	 */
	public final void setGps(String g) {
		gps = g;
		SharedPreferences.Editor e = getSharedPreferences("settings",
				MODE_PRIVATE).edit();
		e.putString("gps", gps);
		e.commit();
	}

	public final String getGps() {
		return this.gps;
	}
	
	public final String getCrashLogPath() {
		return this.crashLogPath;
	}

	public final String getCachePath() {
		return this.cachePath;
	}

	public final void setCurrentActivity(FMMainActivity a) {
		this.currentActivity = a;
	}
	
	public final FMMainActivity getCurrentActivity() {
		return currentActivity;
	}

	public static FeimaorApplication getInstance() {
		return instance;
	}

	public final FMUtil getUtil() {
		return util;
	}

	public final void setLatitude(double a) {
		latitude = a;
	}

	public final double getLatitude() {
		return latitude;
	}

	public final void setLongitude(double o) {
		longitude = o;
	}

	public final double getLongitude() {
		return longitude;
	}
	
	/**
	 * city is always kept in memory but saved as "curCity" only when bWifi is true: for network
	 * type 8 that follows the gprsState setting, for any other type it holds unless the type is 7.
	 */
	public final void setCity(String c) {
		city = c;
		int netType = com.android.Mobi.fmutils.NetworkUtil.getNetworkType(currentActivity);
		boolean bWifi;
		if (netType == 8) {
			bWifi = FeimaorApplication.getInstance().isGprsState();
		} else {
			bWifi = netType != 7;
		}
		if(bWifi) {
			SharedPreferences.Editor e = getSharedPreferences("settings",
					MODE_PRIVATE).edit();
			e.putString("curCity", city);
			e.commit();
		}
	}

	public final String getCity() {
		return this.city;
	}

	public final com.albetra.feimaor.util.MapSearch getLocator() {
		return locator;
	}
	
    public final void setCityInfo(com.albetra.feimaor.model.CityCatalog ci) {
    	cityInfo = ci;
    }
    
    public final com.albetra.feimaor.model.CityCatalog getCityInfo() {
    	return cityInfo;
    }

	public final void setNetworkAvailable(boolean a) {
		networkAvailable = a;
	}

	public final boolean isNetworkAvailable() {
		return networkAvailable;
	}
	
	public final void setScanSoundState(boolean s) {
		scanSoundState = s;
		Editor e = getSharedPreferences("settings", MODE_PRIVATE).edit();
		e.putBoolean("scanSoundState", scanSoundState);
		e.commit();
	}
	
	public final boolean isScanSoundState() {
		return this.scanSoundState;
	}
	
	public final void setScanQuakeState(boolean s) {
		scanQuakeState = s;
		Editor e = getSharedPreferences("settings", MODE_PRIVATE).edit();
		e.putBoolean("scanQuakeState", scanQuakeState);
		e.commit();
	}
	
	public final boolean isScanQuakeState() {
		return this.scanQuakeState;
	}

	/**
	 * These static flags go through PreferenceStore rather than fields here and return its result.
	 */
	public static boolean setShoppingPlanState(boolean s) {
		return com.albetra.feimaor.util.PreferenceStore.getInstance().setBoolean("shoppingPlanState", s);
	}
	
	public static boolean isShoppingPlanState() {
		return com.albetra.feimaor.util.PreferenceStore.getInstance().getBoolean("shoppingPlanState");
	}

	public static boolean setShowVideoState(boolean s) {
		return com.albetra.feimaor.util.PreferenceStore.getInstance().setBoolean("showVideoState", s);
	}
	
	public static boolean isShowVideoState() {
		return com.albetra.feimaor.util.PreferenceStore.getInstance().getBoolean("showVideoState");
	}
	
	public static boolean setCircleMesgNotifyState(boolean s) {
		return com.albetra.feimaor.util.PreferenceStore.getInstance().setBoolean("circleMesgNotifyState", s);
	}
	
	public static boolean isCircleMesgNotifyState() {
		return com.albetra.feimaor.util.PreferenceStore.getInstance().getBoolean("circleMesgNotifyState");
	}

	public static boolean setSendMoneyAnimationState(boolean s) {
		return com.albetra.feimaor.util.PreferenceStore.getInstance().setBoolean("sendMoneyAnimationState", s);
	}

	public final void setGprsState(boolean g) {
		gprsState = g;
		Editor e = getSharedPreferences("settings", MODE_PRIVATE).edit();
		e.putBoolean("gprsState", gprsState);
		e.commit();
	}

	public final boolean isGprsState() {
		return gprsState;
	}
	
	public final void setNoImageState(boolean i) {
		noImageState = i;
		Editor e = getSharedPreferences("settings", MODE_PRIVATE).edit();
		e.putBoolean("noImageState", noImageState);
		e.commit();
	}

	public final boolean isNoImageState() {
		return noImageState;
	}

	public final void addHistory(String h) {
		history.add(h);
	}

	public final ArrayList getHistory() {
		return this.history;
	}
		
	/**
	 * Creates the dms folder only when the root dir exists; getRootDir already creates the root,
	 * so in practice dms is made whenever mkdirs can succeed.
	 */
	private void createDmsDir() {
		dmsPath = getRootDir() + File.separator + "dms";
		File dir = new File(dmsPath);
		File rootDir = new File(getRootDir());
		if(rootDir.exists()) {
			if(!dir.exists()) {
				dir.mkdirs();
			}
		}
	}
	
	/**
	 * Depth-first: a directory's children are removed before the directory itself, since
	 * File.delete fails on a non-empty directory.
	 */
	private void deleteRecursive(File f) {
		if (f.exists()) {
			if (f.isFile()) {
				f.delete();
			} else if (f.isDirectory()) {
				File[] list = f.listFiles();
				for (int i = 0; i < list.length; i++) {
					deleteRecursive(list[i]);
				}
			}
			f.delete();
		}
	}
	
	/**
	 * Creates the directory if needed and hands back the same string, so it can be used inline
	 * when building a path.
	 */
	private static String ensureDir(String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dirPath;
	}

	/**
	 * Creates dmsPath + s, so s should start with a separator (unzipAndDelete passes "/" + city
	 * id), but the return value is dmsPath itself rather than that child.
	 */
	public final String getSubDir(String s) {
		String child = null;
		createDmsDir();
		File dir = new File(dmsPath + s);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		child = dmsPath;
		return child;
	}

	public final String getChannel() {
		return channel;
	}

	/**
	 * Push tags are "ch_" + channel and "ct_" + the account's city id, with the user id as alias;
	 * with a null session the literal tags "CHANNELID" and "cityid" and a null alias are sent. The
	 * call is skipped once aliasSetDone is true.
	 */
	public final void setSession(com.albetra.feimaor.model.StartEntity s) {
		session = s;
		Set<String> tags = new HashSet<String>();
		if(s != null) {
			tags.add("ch_" + FeimaorApplication.getInstance().channel);
			tags.add("ct_" + s.getAccount().getCityId());
		} else {
			tags.add("CHANNELID");
			tags.add("cityid");
		}
		AliasCallback cb = new AliasCallback(this, s);
		if(!aliasSetDone) {
			JPushInterface.setAliasAndTags(FeimaorApplication.getInstance().getApplicationContext(),
					s != null ? s.getAccount().getUserId() : null, tags, cb);
		}
	}
	
	/**
	 * Posts a body such as {"register":1} for result 1 to the URL built for "jpushRegister";
	 * prepare runs before the request is queued, and RegisterCallback receives the response.
	 */
	protected final void reportJpushRegister(int result) {
		com.android.Mobi.fmutils.RequestQueue queue = com.android.Mobi.fmutils.NetworkUtil.getRequestQueue(this);
		String content = "{\"register\":" + result + "}";
		com.android.Mobi.fmutils.request.ApiRequest request = new com.android.Mobi.fmutils.request.ApiRequest(
				com.android.Mobi.fmutils.NetworkUtil.buildUrl(this, "jpushRegister",
						FeimaorApplication.getInstance().getUtil()), content,
				new RegisterCallback(this));
		request.prepare();
		queue.add(request);
	}
	
	public final com.albetra.feimaor.model.StartEntity getSession() {
		return session;
	}

	public final void setAvatarData(byte[] arr) {
		avatarData = arr;
	}
	
	public final byte[] getAvatarData() {
		return avatarData;
	}

	public final boolean isInitialized() {
		return this.initialized;
	}

	/**
	 * Requires a non-null session. Marks the background as ready and loads the two bundled images
	 * into slots 0 and 1.
	 */
	public final void initBgImages() {
		initialized = true;
		session.resetBackground();
		int length = 2;
		bgImages = new Bitmap[length];
		Bitmap bk1 = imageLoader
				.decodeResource(R.drawable.root_bg);
		Bitmap bk2 = imageLoader
				.decodeResource(R.drawable.root_moon);
		bgImages[length - 2] = bk1;
		bgImages[length - 1] = bk2;
	}

	/**
	 * Clears the ready flag, then extracts the archive into a folder named by the MD5 of root dir
	 * + "/" + the file name minus its last four characters, e.g. "bg" for "x/bg.zip". A path with
	 * no "/" does nothing.
	 */
	public final void loadBitmapFrames(String p) {
		initialized = false;
		int pos = p.lastIndexOf("/");
		if (pos >= 0 && pos < p.length()) {
			String sub = getRootDir() + File.separator
					+ ensureDir(util.getMD5Str32(getRootDir() + File.separator + p.substring(pos + 1, p.length() - 4)));
			try {
				unzipFile(p, sub);
				File dir = new File(sub);
				if (dir.exists()) {
					File[] fileChild = dir.listFiles();
					int len = fileChild.length + 1;
					bgImages = new Bitmap[fileChild.length]; 
					// 帧文件按序号命名，序号从1开始
					for (int i = 1; i < len; i++) {
						String s = new String(fileChild[0].getName());
						if(s.length() >= 2) {
						String bkImg = sub  + File.separator + i + s.substring(1);
						Bitmap bk = imageLoader.decodeFile(bkImg);
						if (bk != null) {
							bgImages[i - 1] = bk;
						}
					}}
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
				com.albetra.feimaor.view.MessageToast.makeText(FeimaorApplication.getInstance(), getString(R.string.unzip_failed), Toast.LENGTH_SHORT).show();
			}
		}
	}

	public final Bitmap[] getBgImages() {
		return bgImages;
	}	

	/**
	 * Extracts into root/tmp, then on success replaces root/background with it, deletes the
	 * archive, stores the MD5 of the session's background URL as "lastBackgroundUpdate" and
	 * broadcasts action "com.albetra.feimaor". Any failure only shows the unzip-failed toast.
	 */
	public final void updateBackground(String f) {
		String tmp = getRootDir() + File.separator
				+ ensureDir("tmp");
		try {
			boolean result = unzipFile(f, tmp);
			if(result) {
				String path = getRootDir() + File.separator + "background";
				File old = new File(path);
				deleteRecursive(old);
				File dir = new File(tmp);
				if (dir.exists()) {
					File dest = new File(getRootDir() + File.separator
							+ "background");
					// The old folder is deleted first because renaming onto an existing non-empty
					// directory does not succeed.
					dir.renameTo(dest);
				}
				File z = new File(f);
				if (z.exists())
				{
					z.delete();
				}
				String currentMd5 = session.getBackgroundUrl();
				String md5 = util.getMD5Str32(currentMd5);
				Editor e = getSharedPreferences("settings", MODE_PRIVATE).edit();
				e.putString("lastBackgroundUpdate", md5);
				e.commit();
				Intent intent = new Intent();
				intent.setAction("com.albetra.feimaor");
				sendBroadcast(intent);
			} else {
				com.albetra.feimaor.view.MessageToast.makeText(FeimaorApplication.getInstance(), getString(R.string.unzip_failed), Toast.LENGTH_SHORT).show();
			}
		} catch (IOException e) {
			e.printStackTrace();
			com.albetra.feimaor.view.MessageToast.makeText(FeimaorApplication.getInstance(), getString(R.string.unzip_failed), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads the archive from dms/<cityId>/ rather than from f, which only supplies the file name:
	 * for city 101 and f "a/b/pack.zip" it unzips root/dms/101/pack.zip into root/dms/101/pack. A
	 * path without "/" or ".zip" is ignored, and the archive is deleted only after a successful
	 * unzip.
	 */
	public final void unzipAndDelete(String f) {
		int account = session.getAccount().getCityId();
		int pos = f.lastIndexOf("/");
		String zipPath = "";
		String dirPath = "";
		if (pos >= 0 && pos < f.length()) {
			String sub = getSubDir(File.separator + account);
			zipPath = sub + File.separator + account + File.separator
					+ f.substring(pos + 1, f.length());
			int zipPos = zipPath.lastIndexOf(".zip");
			if (zipPos >= 0 && zipPos < zipPath.length()) {
				dirPath = zipPath.substring(0, zipPos);
			}
		}
		if(!TextUtils.isEmpty(zipPath) && !TextUtils.isEmpty(dirPath)) {
			try {
				boolean result = unzipFile(zipPath, dirPath);
				if (result) {
					File z = new File(zipPath);
					if (z.exists())
					{
						z.delete();
					}
				} else {
					com.albetra.feimaor.view.MessageToast.makeText(FeimaorApplication.getInstance(), getString(R.string.unzip_failed), Toast.LENGTH_SHORT).show();
				}
			} catch (IOException e) {
				e.printStackTrace();
				com.albetra.feimaor.view.MessageToast.makeText(FeimaorApplication.getInstance(), getString(R.string.unzip_failed), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Synchronized so two extractions in this instance never interleave. Returns false after a
	 * toast when copying an entry fails, and throws IOException for unreadable archives or entries
	 * that resolve outside destPath.
	 */
	private synchronized boolean unzipFile(String zipPath, String destPath)
			throws IOException {		
		File dest = new File(destPath);
		if (!dest.exists()) {
			dest.mkdirs();
		}
		ZipFile zf = new ZipFile(zipPath);
		try {
		Enumeration<? extends ZipEntry> entries = zf.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = ((ZipEntry) entries.nextElement());
			if (entry .isDirectory()) {
				String entryName = entry.getName();
				// Directory entry names end in "/", which is stripped before the folder is
				// created; only non-empty names are handled.
				int n = entryName.length() - 1;
				if (n >= 0 && n < entryName.length()) {
					String folderName = entryName.substring(0, entryName.length() - 1);
					File folder = new File(dest.getPath() + File.separator + folderName);
					if (!isInsideDir(dest, folder)) {
						throw new IOException("Zip entry outside target directory: " + entryName);
					}
					folder.mkdirs();
				}
				continue;
			}
			// Every file path is checked against the destination before anything is written, so a
			// name containing ".." that escapes it aborts the whole extraction.
			File f = new File(dest.getPath() + File.separator + entry.getName());
			if (!isInsideDir(dest, f)) {
				throw new IOException("Zip entry outside target directory: " + entry.getName());
			}
			// 已存在的文件不再解压
			if (f.exists())
			{
				continue;
			}
			// Bytes are copied in 1024-byte chunks; the finally block closes both streams even
			// when the copy fails.
			f.createNewFile();
			InputStream in = zf.getInputStream(entry);
			FileOutputStream out = new FileOutputStream(f);
			try {
				byte[] b = new byte[1024];
				int len = 0;
				while ((len = in.read(b)) != -1) {
					out.write(b, 0, len);
				}
			} catch (IOException ex) {
				com.albetra.feimaor.view.MessageToast.makeText(FeimaorApplication.getInstance(), getString(R.string.unzip_failed), Toast.LENGTH_SHORT).show();
				return false;
			} finally {
				out.close();
				in.close();
			}
		}
		return true;
		} finally {
			zf.close();
		}
	}

	/**
	 * Compares canonical paths so "..", "." and links are resolved first. The separator is
	 * appended to the base so that a sibling such as /sd/app2/x does not match base /sd/app.
	 */
	private static boolean isInsideDir(File dir, File f) throws IOException {
		String base = dir.getCanonicalPath();
		String target = f.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return target.startsWith(base);
	}

	public final void setConfig(com.albetra.feimaor.model.AppConfig a) {
		config = a;
	}

	public final com.albetra.feimaor.model.AppConfig getConfig() {
		return this.config;
	}

	/**
	 * Root is external storage when mounted, otherwise /data/data/<package>, plus the utility's
	 * cache dir name; the directory is created on each call if missing.
	 */
	public final String getRootDir() {
		String dir = null;
		String state = Environment.getExternalStorageState();
		StringBuffer sb = new StringBuffer();
		if (null != state && state.equals(Environment.MEDIA_MOUNTED)) {
			sb.append(Environment.getExternalStorageDirectory().getAbsolutePath()); // 获取外置SD卡路径
		} else {
			sb.append(Environment.getDataDirectory().getAbsolutePath()).append(File.separator)
					.append("data").append(File.separator)
					.append(FeimaorApplication.getInstance().getPackageName()); // 内置路径
		}		
		sb.append(File.separator).append(util.getCacheDirName());
		dir = sb.toString();
		File rootDir = new File(dir);
		if (!rootDir.exists()) {
			rootDir.mkdirs();
		}
		return dir;
	}
	
	/**
	 * The folder name "downland" is used as spelled; the directory is created on each call if
	 * missing.
	 */
	public final String getDownloadDir() {
		String child = getRootDir() + File.separator + "downland";
		File d = new File(child);
		if(!d.exists()) {
			d.mkdirs();
		}
		return child;
	}

	public final String getApkDir() {
		String path = getRootDir() + File.separator + "apk";
		File d = new File(path);
		if(!d.exists()) {
			d.mkdirs();
		}
		return path;
	}

	public final String getFmDataDir() {
		String path = getRootDir() + File.separator + "fmdata";
		File d = new File(path);
		if(!d.exists()) {
			d.mkdirs();
		}
		return path;
	}

	public final void setAppPath(String s) {
		appPath = s;
	}

	public final String getAppPath() {
		return appPath;
	}

	public final void setUserInfo(com.albetra.feimaor.model.SaleEntity s) {
		userInfo = s;
	}

	public final com.albetra.feimaor.model.SaleEntity getUserInfo() {
		return userInfo;
	}

	public final void setFlag(boolean f) {
		flag = f;
	}

	public final boolean isFlag() {
		return flag;
	}

	public final void setPageIndex(int p) {
		pageIndex = p;
	}

	public final int getPageIndex() {
		return this.pageIndex;
	}

	public final void setListener(com.albetra.feimaor.model.AppListener l) {
		listener = l;
	}

	public final com.albetra.feimaor.model.AppListener getListener() {
		return listener;
	}

	public final int getScreenWidth() {
		return screenWidth;
	}

	public final int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * Builds a file-name-friendly stamp with zero-padded fields and dots in the time part, e.g.
	 * hour 9, minute 5, second 7 gives "09.05.07".
	 */
	public static String formatTimestamp() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);

		String m = month < 10 ? ("0" + month) : String.valueOf(month); 
		String d = day < 10 ? ("0" + day) : String.valueOf(day);
		String hr = hour < 10 ? ("0" + hour) : String.valueOf(hour);
		String min = minute < 10 ? ("0" + minute) : String.valueOf(minute);
		String s = second < 10 ? ("0" + second) : String.valueOf(second);
		StringBuffer sb = new StringBuffer();
		sb.append(year).append("-")
		.append(m).append("-")
		.append(d).append(" ").append(hr)
		.append(".").append(min).append(".").append(s);
		return sb.toString();
	}

	/**
	 * Same fields as formatTimestamp but with localized year, month and day labels and no seconds,
	 * e.g. "09:05" for the time part.
	 */
	public final String formatTime() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);

		String m = month < 10 ? ("0" + month) : String.valueOf(month); 
		String d = day < 10 ? ("0" + day) : String.valueOf(day);
		String hr = hour < 10 ? ("0" + hour) : String.valueOf(hour);
		String min = minute < 10 ? ("0" + minute) : String.valueOf(minute);

		StringBuffer sb = new StringBuffer();
		sb.append(year).append(getString(R.string.common_year))
		.append(m).append(getString(R.string.common_month))
		.append(d).append(getString(R.string.common_day)).append(" ").append(hr)
		.append(":").append(min);
		return sb.toString();
	}

	/**
	 * Does nothing if the file already exists. PNG is lossless, so the quality value 100 has no
	 * effect. On IOException the partial file is deleted.
	 */
	public static void saveBitmap(String filePath, Bitmap bm) {
		File file = new File(filePath);
		if (!file.exists()) // 防止重复
		{
			FileOutputStream out = null;
			try {
				file.createNewFile();
				out = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
				// Cleared after closing so the finally block does not close the stream a second
				// time.
				out = null;
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public final void setHandler(com.albetra.feimaor.model.DataHandler h) {
		handler = h;
	}

	public final com.albetra.feimaor.model.DataHandler getHandler() {
		return handler;
	}

	public final String getChannelId() {
		return channelId;
	}

	public final void setLoader(com.albetra.feimaor.model.ImageLoader l) {
		loader = l;
	}

	public final com.albetra.feimaor.model.ImageLoader getLoader() {
		return loader;
	}

	public final void markDone() {
		done = true;
	}

	public final boolean isDone() {
		return done;
	}

	public final void addActivity(Activity a) {
		if (activities != null) {
			activities.add(a);
		}
	}

	/**
	 * Ignores null or already-finishing activities; otherwise removes the activity from the
	 * tracked list and finishes it.
	 */
	public final void finishActivity(Activity a) {
		if (a != null && !a.isFinishing()) {
			if (activities.size() > 0) {
				activities.remove(a);
			}
			a.finish();
		}
	}

	/**
	 * Finishes every tracked activity that is not already finishing, then ends the process; with
	 * no tracked activities nothing happens at all.
	 */
	public final void exitApp() {
		if (activities != null && activities.size() > 0) {
			for (Activity a : (List<Activity>)activities) {
				if (!a.isFinishing()) {
					a.finish();
				}
			}
			System.exit(0);
		}
	}

	public final void showExitDialog(final Activity a) {
		if (!a.isFinishing()) {
			final com.albetra.feimaor.view.MessageDialog dialog = new com.albetra.feimaor.view.MessageDialog(a);
			dialog.setMessage(getString(R.string.exit_prompt));
			dialog.addButton(getString(R.string.exit_confirm),
					new ExitConfirmListener(this, a));
			dialog.addButton(getString(R.string.exit_cancal),
					new CancelListener(this));
			dialog.show();
		}
	}
	
	
	/**
	 * Uses the top of the visible window frame. This reads 0 before the window is laid out, in
	 * which case the height comes from the platform's internal dimen resource; if that lookup
	 * throws, 0 is returned.
	 */
	public static int getStatusBarHeight(Activity a) { 
	      Rect r = new Rect(); 
	      a.getWindow().getDecorView().getWindowVisibleDisplayFrame(r); 
	      int result = r.top; 
        // 取不到时通过系统内部资源读取状态栏高度
        if (result == 0) {
            try {
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimen = dimenClass.newInstance();
                int resId = Integer.parseInt(dimenClass.getField("status_bar_height")
                        .get(dimen).toString());
                result = a.getResources().getDimensionPixelSize(resId);
            }
            catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return result;
	}

	/**
	 * False without a session. User type 0 counts only with a non-empty login name, types 2, 3 and
	 * 4 count as they are, and any other type is false.
	 */
	public static boolean hasValidAccount() {
		boolean result = false;
		if (FeimaorApplication.getInstance().session != null) {
			com.albetra.feimaor.model.AccountInfo account = FeimaorApplication
					.getInstance().session.getAccount();
			int userType = account.getUserType();
			result = (userType == 0 && !TextUtils.isEmpty(account.getLoginName())) || 3 == userType || 4 == userType
					|| 2 == userType;
		}
		return result;
	}

	public final void setUserName(String u) {
		userName = u;
	}

	private String userName;
	private String userToken;

	private Double maxMemory;

	public final void setUserToken(String ut) {
		userToken = ut;
	}

	/**
	 * True only when a running process named like this package reports foreground importance; a
	 * null process list gives false.
	 */
	public final boolean isAppInForeground() {
		boolean result = false;
		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String currentPkgName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		if (appProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(currentPkgName)
						&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * IMEIs match when both are empty or equal. The result is then forced false when either UDID
	 * is non-empty and the two UDIDs differ.
	 */
	public final boolean isDeviceMatched() {
		boolean result = false;
		String old = util.getImei();
		String cur = util.getCurIMEI();
		String oldC = util.getUdid();
		String curC = util.getCurUDID();
		result = (TextUtils.isEmpty(old) && TextUtils.isEmpty(cur)) ||
				old.equals(cur);
		if ((!TextUtils.isEmpty(oldC) || !TextUtils.isEmpty(curC)) &&
				!oldC.equals(curC)) {
			result = false;
		}
		return result;
	}
	
	public final int getPendingCount() {
		return this.pendingCount;
	}
	
	public final void deactivate() {
		active = false;
	}
	
	public final boolean isActive() {
		return active;
	}

}
