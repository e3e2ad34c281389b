/*
 * Shows an events area and an app list, chosen in onCreate from titles and a URL held in the
 * application's start entity. The events area is either a web page or a paged event list. Event
 * and app pages are fetched through one request queue with a pageIndex JSON body. setupHolidayList
 * and setupAppList build the lists from the first page, and the refresh methods re-read the counts
 * and drop the loading footer once every item is shown. A page loaded in the WebView can call
 * three annotated methods to open a URL or download an APK, install that file, and report an app
 * click. The download and the install share apkFileName, so installApk expects openUrlOrDownload
 * to have run first.
 */
package com.albetra.feimaor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.b.ApiRequest;
import com.android.Mobi.fmutils.b.ImageRequest;
import com.android.Mobi.fmutils.d.BitmapLoader;
import com.android.Mobi.fmutils.d.DownloadManager;
import com.albetra.feimaor.model.AppEntity;
import com.albetra.feimaor.model.AppListEntity;
import com.albetra.feimaor.model.AppListener;
import com.albetra.feimaor.model.StartEntity;
import com.albetra.feimaor.setting.AppListAdapter;
import com.albetra.feimaor.view.AppDetailDialog;
import com.albetra.feimaor.view.CustomStorkeView;
import com.albetra.feimaor.view.LoadingDialog;
import com.albetra.feimaor.view.MessageDialog;
import com.albetra.feimaor.view.TipHelper;
import com.qihoo.gamead.a_2;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses lint for calls to newer APIs and for registering this activity as a JavaScript
 * interface.
 */
@SuppressLint({ "NewApi", "JavascriptInterface" })
public class FMHolidayActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	// Static and reassigned in every onCreate, so it holds the MessageHandler of the most recently
	// created instance.
	public static Handler handler;

	LinearLayout holidayFooterView, appFooterView;
	boolean eventsLoaded, appsLoaded;
	// The counts are compared with the totals in the refresh methods to decide when the loading
	// footer is removed.
	int eventCount, appCount, eventTotal, appTotal;
	ProgressBar downloadProgressBar;
	TextView downloadProgressText, downloadPercentText;
	AlertDialog downloadDialog;

	private String apkFileName;
	RequestQueue requestQueue;

	ListView holidayList, appList;
	private Button eventTabButton, appTabButton;
	private WebView webView;
	// holiday list
	HolidayAdapter holidayAdapter;
	AppListAdapter appAdapter;
	ImageView headerImage;
	CustomStorkeView titleView;
	Bitmap bannerBitmap, iconBitmap;
	private ImageView eventRedDot, appRedDot;
	private Bitmap cachedBitmap;

	Bitmap backgroundBitmap;
	RelativeLayout rootLayout;

	LoadingDialog eventLoadingDialog;
	LoadingDialog appLoadingDialog;

	String webUrl;

	AppListener holidayEntity;
	AppListEntity appListEntity;

	// screen width
	private int screenWidth = FeimaorApplication.getInstance().getAppResources().getDisplayMetrics().widthPixels;

	// Sent as pageIndex in the list requests; both start at page 0.
	int eventPageIndex = 0;
	int appPageIndex = 0;
	boolean eventsStarted = false;
	boolean appsStarted = false;

	// Tracks whether the spinner footer is attached, so it is added at most once and removed only
	// while attached.
	boolean holidayFooterAdded = false;
	boolean appFooterAdded = false;

	// 手机SDK版本
	private int sdkVersion = 0;

	BitmapLoader imageLoader = FeimaorApplication.getInstance().getBitmapLoader();

	String downloadDirectory = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 使无title
		setContentView(R.layout.fm_holiday);
		getWindow().setWindowAnimations(R.anim.activity_anim);

		// One queue per activity; every request made here goes through it and it is stopped in
		// onDestroy.
		requestQueue = NetworkUtil.newRequestQueue(this);

		// If the SDK string fails to parse, sdkVersion stays 0 and the below-14 drawables are
		// chosen.
		String version = Build.VERSION.SDK;
		try {
			sdkVersion = Integer.parseInt(version);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Registers the activity with the application so its finishActivity calls can close this
		// screen.
		FeimaorApplication.getInstance().addActivity(this);
		rootLayout = (RelativeLayout) findViewById(R.id.holiday_rootlayout);
		Animation animation = AnimationUtils.loadAnimation(FMHolidayActivity.this, R.anim.activity_anim);
		rootLayout.startAnimation(animation);

		// 消息处理
		handler = new MessageHandler(FMHolidayActivity.this);

		// On restore, the saved start entity is put back into the application and the saved
		// holiday entity is reused. Otherwise the intent's "json" extra is parsed, falling back to
		// the application's entity. A parse error leaves holidayEntity null, which later triggers
		// loadEventList.
		if (savedInstanceState != null) {
			StartEntity resumeEntity = (StartEntity) savedInstanceState.getSerializable("startEntity");
			FeimaorApplication.getInstance().setStartEntity(resumeEntity);
			holidayEntity = (AppListener) savedInstanceState.getSerializable("holidayEntity");
		} else {
			String jsonStr = getIntent().getStringExtra("json");
			if (!TextUtils.isEmpty(jsonStr)) {
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					holidayEntity = new AppListener(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				holidayEntity = FeimaorApplication.getInstance().getHolidayEntity();
			}
		}

		FrameLayout holidayLayout = (FrameLayout) findViewById(R.id.holiday_layout);
		FrameLayout appLayout = (FrameLayout) findViewById(R.id.app_layout);

		appList = (ListView) findViewById(R.id.app_list);

		this.eventTabButton = (Button) findViewById(R.id.event_changer);
		this.appTabButton = (Button) findViewById(R.id.app_changer);

		((Button) findViewById(R.id.menu_closer)).setOnClickListener(FMHolidayActivity.this);
		this.eventTabButton.setOnClickListener(FMHolidayActivity.this);
		this.appTabButton.setOnClickListener(FMHolidayActivity.this);

		webView = (WebView) findViewById(R.id.webview);
		holidayList = (ListView) findViewById(R.id.holiday_list);

		// setup webview
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		// Before 4.2 a page reaches every method of an added object by reflection; from 4.2 only
		// the three marked @JavascriptInterface below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// On older releases no object is added, so the page cannot reach openUrlOrDownload,
			// installApk or reportAppClick.
			webView.addJavascriptInterface(this, "tmbjFunction");
		}
		webView.setWebViewClient(new HolidayWebViewClient(FMHolidayActivity.this));

		eventRedDot = (ImageView) findViewById(R.id.red_dot);
		appRedDot = (ImageView) findViewById(R.id.app_red_dot);

		String eventAppTime = "";
		if (FeimaorApplication.getInstance().getStartEntity() != null) {
			eventAppTime = FeimaorApplication.getInstance().getStartEntity().getEventAppUpdateTime();
		}

		SharedPreferences preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
		String oldTime = preferences.getString("eventAppUpdate", "");

		// Lexicographic string compare: a stored "" sorts before any non-empty update time, so the
		// first launch with a time shows both dots. The new time is then stored, so equal strings
		// compare to 0 and the dots stay hidden on later launches.
		if (oldTime.compareTo(eventAppTime) < 0) {
			eventRedDot.setVisibility(View.VISIBLE);
			appRedDot.setVisibility(View.VISIBLE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("eventAppUpdate", eventAppTime);
			editor.commit();
		} else {
			eventRedDot.setVisibility(View.GONE);
			appRedDot.setVisibility(View.GONE);
		}

		String eventTitle = "", appTitle = "";
		if (FeimaorApplication.getInstance().getStartEntity() != null) {
			eventTitle = FeimaorApplication.getInstance().getStartEntity().getEventTitle();
		}

		if (FeimaorApplication.getInstance().getStartEntity() != null) {
			appTitle = FeimaorApplication.getInstance().getStartEntity().getAppTitle();
		}

		// Tab titles keep at most their first six characters; an eight-character title keeps
		// characters 0 to 5.
		if (!TextUtils.isEmpty(eventTitle) && eventTitle.length() > 6) {
			eventTitle = eventTitle.substring(0, 6);
		}

		if (!TextUtils.isEmpty(appTitle) && appTitle.length() > 6) {
			appTitle = appTitle.substring(0, 6);
		}

		if (FeimaorApplication.getInstance().getStartEntity() != null) {
			webUrl = FeimaorApplication.getInstance().getStartEntity().getEventUrl();
		}

		// Single-tab mode when either title is empty: an empty event title shows only the app
		// list, otherwise only the events. Two non-empty titles give two tabs with events shown
		// first.
		if (TextUtils.isEmpty(eventTitle) || TextUtils.isEmpty(appTitle)) {
			holidayLayout.setVisibility(View.GONE);
			appLayout.setVisibility(View.VISIBLE);
			TextView titleTextView = (TextView) findViewById(R.id.app_event_title);

			// 非双tab模式
			if (TextUtils.isEmpty(eventTitle)) {
				titleTextView.setText(appTitle);
				webView.setVisibility(View.GONE);
				holidayList.setVisibility(View.GONE);
				appList.setVisibility(View.VISIBLE);
				loadAppList(true);
			} else {
				titleTextView.setText(eventTitle);
				appRedDot.setVisibility(View.GONE);
				appList.setVisibility(View.GONE);
				// 活动webView形式
				if (!TextUtils.isEmpty(webUrl)) {
					webView.setVisibility(View.VISIBLE);
					holidayList.setVisibility(View.GONE);
					loadWebUrl(webUrl);
				} else {// 活动列表形式
					webView.setVisibility(View.GONE);
					holidayList.setVisibility(View.VISIBLE);
					// A null entity means nothing was passed in or restored, so the first page is
					// fetched; otherwise the list is built straight away.
					if (holidayEntity == null) {
						loadEventList(true);
					} else {
						setupHolidayList();
					}
				}
			}
		} else {
			holidayLayout.setVisibility(View.VISIBLE);
			appLayout.setVisibility(View.GONE);
			// 双tab模式
			appList.setVisibility(View.GONE);
			eventTabButton.setText(eventTitle);
			appTabButton.setText(appTitle);
			// Devices at API 14 or later get one drawable set, older ones the _11 set. The same
			// choice is repeated in onClick.
			if (sdkVersion >= 14) {
				eventTabButton.setBackgroundResource(R.drawable.events_top);
				appTabButton.setBackgroundResource(R.drawable.apps_top_gray);
			} else {
				eventTabButton.setBackgroundResource(R.drawable.events_top_11);
				appTabButton.setBackgroundResource(R.drawable.apps_top_gray_11);
			}
			// 活动webView形式
			if (!TextUtils.isEmpty(webUrl)) {
				webView.setVisibility(View.VISIBLE);
				holidayList.setVisibility(View.GONE);
				loadWebUrl(webUrl);
			} else {
				// 活动列表形式
				webView.setVisibility(View.GONE);
				holidayList.setVisibility(View.VISIBLE);
				if (holidayEntity == null) {
					loadEventList(true);
				} else {
					setupHolidayList();
				}
			}

		}

		ImageButton backBtn = (ImageButton) findViewById(R.id.back_btn);
		// The back button appears only when the events area is a web page.
		if (!TextUtils.isEmpty(webUrl)) {
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(new BackButtonListener(FMHolidayActivity.this));
		}
	}

	/**
	 * Load web url
	 * 
	 * @param url
	 */
	final void loadWebUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			// When the application's status code equals 212, a tip is shown instead of loading the
			// page.
			if (FeimaorApplication.getInstance().getStatusCode() == 212) {
				TipHelper.show(this, 53, 0);
			} else {
				webView.loadUrl(url);
			}
		}
	}

	/**
	 * Send request to load holiday list
	 * 
	 * @param show
	 *            Show loading Dialog
	 */
	private void loadEventList(boolean show) {
		// With show false no new dialog is made, but an earlier dialog still held in the field
		// gets the dismiss listener again.
		if (show) {
			eventLoadingDialog = new LoadingDialog(this);
		}
		// Built by concatenation; page 2 gives {"pageIndex":2}.
		String paramsStr = "{\"pageIndex\":" + eventPageIndex + "}";

		ApiRequest request = new ApiRequest(NetworkUtil.getUrl(this, "eventList", FeimaorApplication.getInstance().getAppResources()), paramsStr, new EventListResponseListener(FMHolidayActivity.this));
		request.prepare();
		// The tag marks this request as "holiday" within the shared queue.
		request.setTag((Object) "holiday");

		if (eventLoadingDialog != null) {
			eventLoadingDialog.setOnDismissListener(new EventDismissListener(FMHolidayActivity.this));
		}

		requestQueue.add(request);
	}

	/**
	 * Send a request to load app list
	 * 
	 * @param show
	 *            Show loading Dialog
	 */
	private void loadAppList(boolean show) {
		if (show) {
			appLoadingDialog = new LoadingDialog(this);
		}

		// Same request shape as loadEventList, but for the appList endpoint with appPageIndex.
		String paramsStr = "{\"pageIndex\":" + appPageIndex + "}";
		ApiRequest request = new ApiRequest(NetworkUtil.getUrl(this, "appList", FeimaorApplication.getInstance().getAppResources()), paramsStr, new AppListResponseListener(FMHolidayActivity.this));
		request.prepare();
		request.setTag((Object) "postApp");

		if (appLoadingDialog != null) {
			appLoadingDialog.setOnDismissListener(new AppDismissListener(FMHolidayActivity.this));
		}
		requestQueue.add(request);
	}

	/**
	 * Setup holiday list view
	 */
	final void setupHolidayList() {

		if (holidayEntity != null) {
			// Unpacks a 0xRRGGBB int: 0x336699 gives rgb(51, 102, 153). Color.rgb makes it opaque
			// and ignores any byte above the low 24 bits.
			rootLayout.setBackgroundColor(Color.rgb((holidayEntity.getBackgroundColor() & 0xFF0000) >> 16, (holidayEntity.getBackgroundColor() & 0xFF00) >> 8, holidayEntity.getBackgroundColor() & 0xFF));
		}

		// program header
		RelativeLayout headerLayout = (RelativeLayout) LayoutInflater.from(FMHolidayActivity.this.getApplicationContext()).inflate(R.layout.fm_holiday_header, null);
		titleView = (CustomStorkeView) headerLayout.findViewById(R.id.header_title);
		headerImage = (ImageView) headerLayout.findViewById(R.id.header_img);

		if (holidayEntity != null) {
			titleView.setText(holidayEntity.getTitle());
		}
		// Screens at least 720 pixels wide get 18 for the title size, narrower ones 16.
		if (screenWidth >= 720) {
			titleView.setTextSize(18);
		} else {
			titleView.setTextSize(16);
		}
		// From here holidayEntity is used without a null check, so this method needs a non-null
		// entity.
		titleView.setTextColor(Color.rgb((holidayEntity.getTitleColor() & 0xFF0000) >> 16, (holidayEntity.getTitleColor() & 0xFF00) >> 8, holidayEntity.getTitleColor() & 0xFF));
		titleView.setStrokeColor(Color.rgb((holidayEntity.getStrokeColor() & 0xFF0000) >> 16, (holidayEntity.getStrokeColor() & 0xFF00) >> 8, holidayEntity.getStrokeColor() & 0xFF));
		titleView.setStrokeWidth(2);
		titleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// The header is added before setAdapter, which older ListView versions require.
		holidayList.addHeaderView(headerLayout);

		String imageUrl = holidayEntity.getBannerUrl();
		// Banner at 2.58:1; a 720-pixel width gives a height of 720 / 2.58 = 279.07, cast down to
		// 279.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth / 2.58));// 2.58:1
		headerImage.setLayoutParams(layoutParams);
		ImageRequest imgRequest = new ImageRequest(imageUrl, new BannerLoadListener(FMHolidayActivity.this), 0, 0, null);
		imgRequest.prepare();
		requestQueue.add(imgRequest);

		String titleUrl = holidayEntity.getTitleImageUrl();
		// Title strip at 8.57:1; 720 pixels wide gives 720 / 8.57 = 84.01, cast to 84. It is
		// placed below the banner image.
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth / 8.57));// 8.57:1
		titleParams.addRule(RelativeLayout.BELOW, headerImage.getId());
		titleView.setLayoutParams(titleParams);
		ImageRequest titleRequest = new ImageRequest(titleUrl, new IconLoadListener(FMHolidayActivity.this), 0, 0, null);
		titleRequest.prepare();
		requestQueue.add(titleRequest);

		eventTotal = holidayEntity.getTotalCount();
		eventCount = holidayEntity.getEvents().size();

		// A total larger than one page means more pages exist, so a spinner footer is attached
		// once for paging.
		if (holidayEntity.getTotalCount() > holidayEntity.getPageSize()) {

			if (!holidayFooterAdded) {

				holidayFooterAdded = true;

				holidayFooterView = (LinearLayout) LayoutInflater.from(FMHolidayActivity.this.getApplicationContext()).inflate(R.layout.fm_footer_view, null);
				ImageView footerImage = (ImageView) holidayFooterView.findViewById(R.id.footerview_img);
				Animation footAnim = AnimationUtils.loadAnimation(this, R.anim.progress_rotate_90);
				// A linear interpolator keeps the footer spinner rotating at a steady speed.
				footAnim.setInterpolator(new LinearInterpolator());
				footerImage.startAnimation(footAnim);
				holidayList.addFooterView(holidayFooterView);
			}
		}

		holidayAdapter = new HolidayAdapter(FMHolidayActivity.this, holidayEntity.getEvents());
		holidayList.setAdapter(holidayAdapter);
		holidayList.setOnScrollListener(new HolidayScrollListener(FMHolidayActivity.this));

	}

	/**
	 * Setup app list view
	 */
	private void setupAppList() {
		// Decoded once and kept in backgroundBitmap, so later calls reuse the same bitmap.
		if (backgroundBitmap == null) {
			// background image resource, scaled to the screen
			backgroundBitmap = imageLoader.loadBitmap(2130837622, FeimaorApplication.getInstance().getScreenWidth(), FeimaorApplication.getInstance().getScreenHeight());
		}
		rootLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));

		// Needs appListEntity set from a loaded page, since it is dereferenced without a check.
		appCount = appListEntity.getApps().size();

		if (appListEntity.getTotalCount() > appListEntity.getPageSize() && !appFooterAdded) {
			appFooterAdded = true;

			appFooterView = (LinearLayout) LayoutInflater.from(FMHolidayActivity.this.getApplicationContext()).inflate(R.layout.fm_footer_view, null);
			ImageView footerImage = (ImageView) appFooterView.findViewById(R.id.footerview_img);
			Animation footAnim = AnimationUtils.loadAnimation(FMHolidayActivity.this, R.anim.progress_rotate_90);
			footAnim.setInterpolator(new LinearInterpolator());
			footerImage.startAnimation(footAnim);
			appList.addFooterView(appFooterView);
		}

		appAdapter = new AppListAdapter(FMHolidayActivity.this, appListEntity.getApps());
		appList.setAdapter(appAdapter);
		appList.setOnItemClickListener(FMHolidayActivity.this);
		appList.setOnScrollListener(new AppScrollListener(FMHolidayActivity.this));
	}

	/**
	 * Refresh holiday list after a new page was loaded
	 */
	private void refreshHolidayList() {
		eventCount = holidayEntity.getEvents().size();
		// The event list is passed to the adapter again, whereas refreshAppList only notifies its
		// adapter.
		holidayAdapter.setData(holidayEntity.getEvents());
		holidayAdapter.notifyDataSetChanged();
		// all events loaded, remove the loading footer
		if (eventCount >= eventTotal && holidayFooterAdded) {
			holidayList.removeFooterView(holidayFooterView);
			holidayFooterAdded = false;
		}
	}

	/**
	 * Refresh app list after a new page was loaded
	 */
	private void refreshAppList() {
		appCount = appListEntity.getApps().size();
		appAdapter.notifyDataSetChanged();
		// all apps loaded, remove the loading footer
		if (appCount >= appTotal && appFooterAdded) {
			appList.removeFooterView(appFooterView);
			appFooterAdded = false;
		}
	}

	/**
	 * Show a message dialog that can only be closed by its button
	 * 
	 * @param message
	 */
	private void showMessageDialog(String message) {
		MessageDialog dialog = new MessageDialog(FMHolidayActivity.this);
		// Not cancelable, so only the positive button closes the dialog; its label comes from a
		// numeric string resource.
		dialog.setCancelable(false);
		dialog.setMessage(message);
		dialog.setPositiveButton(getString(2131230845), new ConfirmClickListener(FMHolidayActivity.this));
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Dispatches clicks from the close button and the two tabs, all of which register this
		// activity as their listener.
		switch (v.getId()) {
		case R.id.menu_closer:
			// Closes through the application object, which received this activity in onCreate.
			FeimaorApplication.getInstance().finishActivity(FMHolidayActivity.this);
			break;
		case R.id.event_changer:
			// 切换人气活动列表
			if (sdkVersion >= 14) {
				eventTabButton.setBackgroundResource(R.drawable.events_top);
				appTabButton.setBackgroundResource(R.drawable.apps_top_gray);
			} else {
				eventTabButton.setBackgroundResource(R.drawable.events_top_11);
				appTabButton.setBackgroundResource(R.drawable.apps_top_gray_11);
			}
			eventTabButton.setTextColor(Color.WHITE);
			appTabButton.setTextColor(Color.rgb(51, 51, 51));

			if (holidayEntity != null) {
				// Switching back to events restores the entity's background colour, which
				// setupAppList replaces with a bitmap.
				rootLayout.setBackgroundColor(Color.rgb((holidayEntity.getBackgroundColor() & 0xFF0000) >> 16, (holidayEntity.getBackgroundColor() & 0xFF00) >> 8, holidayEntity.getBackgroundColor() & 0xFF));
			}
			appList.setVisibility(View.GONE);
			// 活动webView形式
			if (!TextUtils.isEmpty(webUrl)) {
				holidayList.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			} else {
				holidayList.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
			}

			break;
		// Switching to the app tab makes only these four static calls, in this order; no view of
		// this activity is changed here.
		case R.id.app_changer:
			// 切换应用列表
			a_2.a(this);

			a_2.b(this);

			a_2.a();
			a_2.c(this);

			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The app list has no header, so positions map directly onto the apps list. With 10 apps
		// the footer sits at position 10, equal to getCount(), and a tap on it is ignored.
		if (position == appAdapter.getCount() && appFooterAdded) {
			return;
		}
		AppDetailDialog itemDialog = new AppDetailDialog(FMHolidayActivity.this, (AppEntity) appListEntity.getApps().get(position));
		itemDialog.show();
	}

	/**
	 * download a apk or open a url
	 * 
	 * @param uri
	 */
	@JavascriptInterface
	public final void openUrlOrDownload(String uri) {

		// Takes the text after the last '/'; with no '/', lastIndexOf gives -1, so the whole uri
		// is used. A name containing ".apk" anywhere chooses the download path.
		apkFileName = uri.substring(uri.lastIndexOf("/") + 1);
		if (apkFileName.contains(".apk")) {

			View downloadView = LayoutInflater.from(this).inflate(R.layout.download_dialog, null);
			downloadProgressBar = (ProgressBar) downloadView.findViewById(R.id.DownloadProgress_bar);
			downloadProgressText = (TextView) downloadView.findViewById(R.id.DownloadSize_Text);
			downloadPercentText = (TextView) downloadView.findViewById(R.id.DownloadPercent_Text);

			// The progress views are kept in fields so the download listener can update them while
			// this dialog is open.
			downloadDialog = new AlertDialog.Builder(FMHolidayActivity.this).setOnKeyListener(new DownloadKeyListener(FMHolidayActivity.this)).setView(downloadView).show();

			DownloadManager downloadManager = new DownloadManager(requestQueue, 1);
			// The target path is built from apkFileName, so the field must be set first, as the
			// line above it does.
			downloadManager.download(getApkFilePath(), uri, new ApkDownloadListener(FMHolidayActivity.this));

		} else {

			// open url
			if (!TextUtils.isEmpty(uri)) {
				try {
					// make sure a protocol is set
					if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
						uri = "http://" + uri;
					}

					Uri webPageUri = Uri.parse(uri);
					Intent intent = new Intent(Intent.ACTION_VIEW, webPageUri);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Install a apk
	 */
	@JavascriptInterface
	public final void installApk() {
		// get apk file path
		String path = getApkFilePath();

		Intent i = new Intent(Intent.ACTION_VIEW);
		// The path is built from the last file name set by openUrlOrDownload. If none was set,
		// StringBuilder appends the text "null" as the file name.
		i.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		startActivity(i);
	}

	/**
	 * Get apk file path
	 */
	private String getApkFilePath() {
		// Joins the application's download path, the platform separator and the current
		// apkFileName.
		StringBuilder sb = new StringBuilder();
		sb.append(FeimaorApplication.getInstance().getDownloadPath());
		sb.append(File.separator);
		sb.append(apkFileName);

		return sb.toString();
	}

	/**
	 * Report app click
	 * 
	 * @param appId
	 */
	@JavascriptInterface
	public final void reportAppClick(String appId) {

		StringBuilder sb = new StringBuilder();
		// Built by concatenation: an appId of 42 gives {"appId":"42"}.
		sb.append("{\"appId\":\"");
		sb.append(appId);
		sb.append("\"}");
		String paramsStr = sb.toString();

		// No response listener is passed, so nothing here reacts to the reply.
		ApiRequest request = new ApiRequest(NetworkUtil.getUrl(this, "appGo", FeimaorApplication.getInstance().getAppResources()), paramsStr, null);
		request.prepare();
		requestQueue.add(request);
	}

	/**
	 * Close this activity
	 */
	private void closeActivity() {
		FeimaorApplication.getInstance().finishActivity(FMHolidayActivity.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the screen through the application and consumes the key, so the
		// WebView's history is not walked back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			FeimaorApplication.getInstance().finishActivity(FMHolidayActivity.this);
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// stop all request
		requestQueue.stop();

		// recycle bitmap
		if (bannerBitmap != null && !bannerBitmap.isRecycled()) {
			bannerBitmap.recycle();
			bannerBitmap = null;
		}

		if (iconBitmap != null && !iconBitmap.isRecycled()) {
			iconBitmap.recycle();
			iconBitmap = null;
		}

		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}

		if (holidayAdapter != null) {
			holidayAdapter = null;
		}

		if (appAdapter != null) {
			// The app adapter frees its own bitmaps before its reference is dropped.
			appAdapter.recycleBitmaps();
			appAdapter = null;
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys must match those read in onCreate's restore branch, and both entities must be
		// Serializable.
		outState.putSerializable("startEntity", FeimaorApplication.getInstance().getStartEntity());
		outState.putSerializable("holidayEntity", holidayEntity);
	}
}
