package com.albetra;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.albetra.entity.DmEntity;
import com.albetra.entity.ForumStartHotthemeEntity;
import com.albetra.entity.KeywordEntity;
import com.albetra.entity.Location;
import com.albetra.entity.ProvinceListEntity;
import com.albetra.entity.SearchGoodEntity;
import com.albetra.entity.StartEntity;
import com.albetra.entity.StartUpdateInfoEntity;
import com.albetra.feimaor.util.FMUtil;
import com.albetra.skin.SkinConfig;
import com.albetra.skin.SkinFactory;
import com.albetra.skin.ThemeManager;
import com.albetra.util.LocalDataCache;
import com.albetra.view.DownloadDialog;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.MemoryBitmapCache;
import com.android.Mobi.fmutils.image.BitmapHelper;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.android.Mobi.fmutils.toolbox.FileDownloader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The application: device helper, caches and request queue, the start info the server sent, the
 * network state (211 connected, 213 none), the open activities and the values the screens hand to
 * each other.
 */
public class FmTmApplication extends Application {

	private static FmTmApplication instance;

	private String appKind = "app1";
	private String channelName = "0000";
	private FMUtil util;
	public RequestQueue requestQueue;
	private MemoryBitmapCache memoryCache;
	private BitmapHelper bitmapHelper;
	private FileDownloader fileDownloader;
	private LocalDataCache appHelper;
	private int screenWidth;
	private int screenHeight;
	private float density;
	private String crashLogPath;
	private int networkState = 213;
	private List<Activity> activities = new LinkedList<Activity>();

	StartEntity startInfo;
	// FmTmActivityGroup, kept as an Activity so that this class builds before the tab screens
	Activity activityGroup;
	private Activity homeActivity;
	int tab;
	int subTab;
	int launchCount;
	boolean jpushDisabled;

	public Map<String, DownloadDialog> dialogMap = new HashMap<String, DownloadDialog>();
	public Map<String, DownloadDialog> activeDialogs = new HashMap<String, DownloadDialog>();
	private Map<String, String> stringValues = new HashMap<String, String>();
	private Map<String, String> skinPaths = new HashMap<String, String>();

	private Location location;
	private ProvinceListEntity provinceList;
	private KeywordEntity keyword;
	private ArrayList<ForumStartHotthemeEntity> hotThemes;
	private List<DmEntity> dmList;
	private String homePagePicUrl;
	private List<SearchGoodEntity> searchGoods;
	private Object forumDraft;
	private String lastCode;
	private String lastTag;
	private int pageSize = 5;
	private boolean startLoading = true;
	private boolean exchangeBcLoaded;
	private boolean checkedIn;
	private int startFrom;
	private String returnPackage;
	private String returnUrl;

	public static FmTmApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		density = metrics.density;
		networkState = readNetworkState();
		// Half the per-app memory class below 32 MB, two thirds above, in bytes.
		int memoryClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		memoryCache = new MemoryBitmapCache(memoryClass < 32 ? memoryClass * 1024 * 1024 / 2 : memoryClass * 1024 * 1024 / 3 * 2);
		bitmapHelper = new BitmapHelper(getResources(), memoryCache);
		requestQueue = RequestFactory.newRequestQueue(this);
		fileDownloader = new FileDownloader(requestQueue);

		util = new FMUtil(this);
		File logDir = new File(getCacheDir(), util.getCacheDirName());
		logDir.mkdirs();
		crashLogPath = logDir.getAbsolutePath() + File.separator + ".crash.txt";
		CrashHandler.getInstance().init(getApplicationContext(), crashLogPath);

		String skinName = getSharedPreferences("settings", MODE_PRIVATE).getString("skinName",
				appKind.equals("app1") ? "fm_default" : "tm_default");
		SkinConfig skin = new SkinFactory().createSkin(skinName);
		ThemeManager.getInstance().applySkin(skin != null ? skin : new SkinFactory().createSkin("fm_default"), skinName);
	}

	private int readNetworkState() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected() ? 211 : 213;
	}

	// -------- device, caches and loaders -------- //

	public FMUtil getFmUtil() {
		return util;
	}

	public FMUtil getDeviceUtils() {
		return getFmUtil();
	}

	public FMUtil getUtils() {
		return getFmUtil();
	}

	public FMUtil getServerUrl() {
		return getFmUtil();
	}

	public FMUtil getSessionId() {
		return getFmUtil();
	}

	public FMUtil getRequestParams() {
		return getFmUtil();
	}

	public ImageLoader.ImageCache getMemoryCache() {
		return memoryCache;
	}

	public ImageLoader.ImageCache getImageCache() {
		return memoryCache;
	}

	public BitmapHelper getBitmapCache() {
		return bitmapHelper;
	}

	public BitmapHelper getBitmapHelper() {
		return bitmapHelper;
	}

	public BitmapHelper getBitmapLoader() {
		return bitmapHelper;
	}

	public FileDownloader getImageLoader() {
		return fileDownloader;
	}

	public synchronized LocalDataCache getAppHelper() {
		if (appHelper == null) {
			appHelper = new LocalDataCache(this);
		}
		return appHelper;
	}

	// -------- app and device facts -------- //

	public String getAppKind() {
		return appKind;
	}

	public String getAppType() {
		return appKind;
	}

	public String getAppName() {
		return getString(appKind.equals("app1") ? R.string.app_name : R.string.app2_name);
	}

	public String getChannelName() {
		return channelName;
	}

	/**
	 * The build number FMUtil appends to the version name: the package's version code.
	 */
	public String getFallbackId() {
		try {
			return String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}

	/**
	 * No value is derived from the device in this version.
	 */
	public int getDerivedValue(int index) {
		return 0;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public float getScreenDensity() {
		return density;
	}

	public float getDensity() {
		return density;
	}

	public float getCornerRadius() {
		return density;
	}

	public int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		if (frame.top > 0) {
			return frame.top;
		}
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * {width, height} from a picture address naming its size as WIDTHxHEIGHT, e.g.
	 * banner_640x320.jpg; {1, 1} when it names none.
	 */
	public int[] parseImageSize(String url) {
		if (url != null) {
			Matcher m = Pattern.compile("(\\d+)[xX](\\d+)").matcher(url.substring(url.lastIndexOf('/') + 1));
			int[] size = null;
			while (m.find()) {
				size = new int[] { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) };
			}
			if (size != null && size[0] > 0 && size[1] > 0) {
				return size;
			}
		}
		return new int[] { 1, 1 };
	}

	public int[] getImageSize(String url) {
		return parseImageSize(url);
	}

	public String getNowTimeString() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	public String getServerTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	// -------- storage -------- //

	/**
	 * The app's folder on external storage, or in internal storage when none is mounted; made
	 * when missing.
	 */
	public String getStorageDir() {
		File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
		return makeDir(new File(base, getFmUtil().getCacheDirName()));
	}

	private String makeDir(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	public String getJsonDir() {
		return makeDir(new File(getStorageDir(), "json"));
	}

	public String getPhotoDir() {
		return makeDir(new File(getStorageDir(), "photo"));
	}

	public String getCreateResultDir() {
		return makeDir(new File(getStorageDir(), "create"));
	}

	public String getApkDir() {
		return makeDir(new File(getStorageDir(), "apk"));
	}

	public String getCrashLogPath() {
		return crashLogPath;
	}

	// -------- network state -------- //

	public int getVersionCode() {
		return networkState;
	}

	public void setVersionCode(int state) {
		networkState = state;
	}

	public int getNetworkState() {
		return networkState;
	}

	public int getNetworkMode() {
		return networkState;
	}

	public void showNetUnconnectedTip() {
		Toast.makeText(this, getString(R.string.please_open_network), Toast.LENGTH_SHORT).show();
	}

	// -------- start info and login -------- //

	public StartEntity getStartInfo() {
		return startInfo;
	}

	/**
	 * Also registers the push alias and tags for the new user, until that has succeeded once.
	 */
	public void setStartInfo(StartEntity startInfo) {
		this.startInfo = startInfo;
		if (startInfo != null && startInfo.getUserInfo() != null && !jpushDisabled) {
			setJpushTags();
		}
	}

	public StartEntity getStartEntity() {
		return getStartInfo();
	}

	public void setStartEntity(StartEntity startEntity) {
		setStartInfo(startEntity);
	}

	/**
	 * 1 when the start info's user has an fmuid (the server's reply for a logged-in device, or
	 * set by the login screens), else 0.
	 */
	public int getLoginState() {
		return getFmuid() != 0 ? 1 : 0;
	}

	public int getFmuid() {
		return startInfo != null && startInfo.getUserInfo() != null ? startInfo.getUserInfo().getFmuid() : 0;
	}

	/**
	 * The city the server serves the user, from the start info.
	 */
	public String getCity2() {
		return startInfo != null && startInfo.getUserInfo() != null ? startInfo.getUserInfo().getCity() : "";
	}

	public boolean isStartLoading() {
		return startLoading;
	}

	/**
	 * false tells the next home page to show the start info it has instead of waiting for the
	 * start request.
	 */
	public void setEnabled(boolean startLoading) {
		this.startLoading = startLoading;
	}

	public int getStartFrom() {
		return startFrom;
	}

	public String getReturnPackage() {
		return returnPackage;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	// -------- push and messages -------- //

	/**
	 * Alias: the user's jiaid; tags: channel and city. TagAliasResultCallback retries once.
	 */
	public void setJpushTags() {
		Set<String> tags = new HashSet<String>();
		tags.add("ch_" + channelName);
		tags.add("ct_" + startInfo.getUserInfo().getCityId());
		JPushInterface.setAliasAndTags(getApplicationContext(), startInfo.getUserInfo().getJiaid(), tags,
				new TagAliasResultCallback(this));
	}

	/**
	 * Tells the server whether this device is registered for push (1) or not (0).
	 */
	public void registerDevice(int register) {
		JsonPostRequest request = new JsonPostRequest(RequestFactory.buildUrl(this, "jpushRegister", getFmUtil()),
				"{\"register\":" + register + "}", new GenericResponseCallback(this));
		request.setTag("jpushRegister");
		requestQueue.add(request);
	}

	/**
	 * Asks the server for the logged-in user's unread forum and comment replies; MsgCheckCallback
	 * shows the red dot.
	 */
	public void checkMessages() {
		if (getLoginState() == 1) {
			JsonPostRequest request = new JsonPostRequest(RequestFactory.buildUrl(this, "msgCheck", getFmUtil()),
					"{\"fmuid\":" + getFmuid() + "}", new MsgCheckCallback(this));
			request.setTag("msgCheck");
			requestQueue.add(request);
		}
	}

	public int getUnreadReplyCount() {
		return tab;
	}

	public void setUnreadReplyCount(int count) {
		tab = count;
	}

	public int getSubTab() {
		return subTab;
	}

	public void setSubTab(int count) {
		subTab = count;
	}

	// -------- activities -------- //

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Finishes the activity and drops it from the list.
	 */
	public void removeActivity(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * Finishes every listed activity and ends the process.
	 */
	public void exitApp() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
		stopLocationService();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Closes the given page alone; the screen below it comes back.
	 */
	public void finishApp(Activity activity) {
		removeActivity(activity);
	}

	public void setActivityGroup(Activity activityGroup) {
		this.activityGroup = activityGroup;
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T getActivityGroup() {
		return (T) activityGroup;
	}

	public void setHomeActivity(Activity homeActivity) {
		this.homeActivity = homeActivity;
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T getHomeActivity() {
		return (T) homeActivity;
	}

	/**
	 * Named, not referenced: LocationService reaches the city screen, which builds on this class.
	 */
	public void stopLocationService() {
		stopService(new Intent().setClassName(this, "com.albetra.LocationService"));
	}

	// -------- dialogs and prompts -------- //

	/**
	 * The "rate this app" prompt, view.SoftCommentDialog. It is loaded by name because it leads to
	 * the feedback and statistics classes, which reach the screens that build on this class.
	 */
	public void showPrompt(Activity activity) {
		if (!activity.isFinishing()) {
			try {
				((Dialog) Class.forName("com.albetra.view.SoftCommentDialog").getConstructor(Activity.class)
						.newInstance(activity)).show();
			} catch (ReflectiveOperationException e) {
				e.printStackTrace();
			}
		}
	}

	public void continueImageDownload(Activity activity) {
		showPrompt(activity);
	}

	/**
	 * Downloads the new version named in the start info's update info.
	 */
	public void showUpdateDialog(Activity activity) {
		StartUpdateInfoEntity updateInfo = startInfo == null ? null : startInfo.getUpdateInfo();
		if (updateInfo != null && !TextUtils.isEmpty(updateInfo.getUpdateUrl())) {
			DownloadDialog.show2(activity, updateInfo.getUpdateUrl(), "application/vnd.android.package-archive", 0).show();
		}
	}

	public void openMarket(Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, getString(R.string.no_market), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The title the screens put in the middle of their action bar.
	 */
	public View createTitleView(String title) {
		TextView titleView = new TextView(this);
		titleView.setText(title);
		titleView.setTextColor(ContextCompat.getColor(this, R.color.title));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		return titleView;
	}

	/**
	 * A forum user's level badge, "Lv" and the level; hidden below level 1.
	 */
	public void setLevelIcon(ImageView icon, int level) {
		if (level < 1) {
			icon.setVisibility(View.GONE);
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(10 * density);
		String text = "Lv" + level;
		int width = (int) (paint.measureText(text) + 6 * density);
		int height = (int) (14 * density);
		Bitmap badge = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(badge);
		paint.setColor(ContextCompat.getColor(this, R.color.orange));
		canvas.drawRoundRect(new RectF(0, 0, width, height), 3 * density, 3 * density, paint);
		paint.setColor(Color.WHITE);
		canvas.drawText(text, 3 * density, height / 2f - (paint.descent() + paint.ascent()) / 2, paint);
		icon.setImageBitmap(badge);
		icon.setVisibility(View.VISIBLE);
	}

	// -------- values the screens hand on -------- //

	public void putStringValue(String key, String value) {
		stringValues.put(key, value);
	}

	public String getStringValue(String key) {
		return stringValues.get(key);
	}

	public void putCache(String key, String value) {
		putStringValue(key, value);
	}

	public String getCache(String key) {
		return getStringValue(key);
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public ProvinceListEntity getProvinceList() {
		return provinceList;
	}

	public void setProvinceList(ProvinceListEntity provinceList) {
		this.provinceList = provinceList;
	}

	public KeywordEntity getKeyword() {
		return keyword;
	}

	public void setKeyword(KeywordEntity keyword) {
		this.keyword = keyword;
	}

	public ArrayList<ForumStartHotthemeEntity> getHotThemes() {
		return hotThemes;
	}

	public void setHotThemes(ArrayList<ForumStartHotthemeEntity> hotThemes) {
		this.hotThemes = hotThemes;
	}

	public void setDmEntities(List<ForumStartHotthemeEntity> themes) {
		setHotThemes(new ArrayList<ForumStartHotthemeEntity>(themes));
	}

	public void setDmList(List<DmEntity> dmList) {
		this.dmList = dmList;
	}

	public void setHomePagePicUrl(String homePagePicUrl) {
		this.homePagePicUrl = homePagePicUrl;
	}

	public List<SearchGoodEntity> getSearchGoods() {
		return searchGoods;
	}

	public void setForumFragment(Object forumDraft) {
		this.forumDraft = forumDraft;
	}

	@SuppressWarnings("unchecked")
	public <T> T getForumFragment() {
		return (T) forumDraft;
	}

	/**
	 * The reply being written on the reply screen, kept when it is left unsent.
	 */
	public String getLastCode() {
		return lastCode;
	}

	public void setLastCode(String lastCode) {
		this.lastCode = lastCode;
	}

	/**
	 * The comment being written on the comment screen, kept when it is left unsent.
	 */
	public String getLastTag() {
		return lastTag;
	}

	public void setLastTag(String lastTag) {
		this.lastTag = lastTag;
	}

	/**
	 * The rating (1 to 5) last chosen on the comment screen.
	 */
	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public boolean isLoaded() {
		return exchangeBcLoaded;
	}

	public void setExchangeBcLoaded(boolean loaded) {
		exchangeBcLoaded = loaded;
	}

	public void markCheckedIn() {
		checkedIn = true;
	}

	public Map<String, String> getSkinPaths() {
		return skinPaths;
	}

	public SkinConfig getThemeInfo() {
		return ThemeManager.getInstance().getSkin();
	}
}
