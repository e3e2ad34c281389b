/*
 * Shows one shop branch's details and, when locations allow, a map route from the user to that
 * shop. onCreate reads a ShopInfo from the intent's "data" extra, builds a title bar over a
 * full-screen root layout, then calls buildInfoPanel. buildInfoPanel adds the text rows, the map
 * with two markers and, if the saved and current cities match, the transport-mode tabs and a
 * RoutePlanSearch. onClick keeps the chosen mode in searchMode and starts a search on the search
 * button. routePlanListener stores the first route in routeLine and resets stepIndex, which the
 * previous and next buttons then walk through, centering the map and showing each step's
 * instruction.
 */
package com.albetra.feimaor.parity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.Mobi.fmutils.image.BitmapLoader;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine.DrivingStep;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine.WalkingStep;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.model.ShopInfo;
import com.albetra.feimaor.view.CustomStorkeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for the back button, the three mode tabs, the search button
 * and the step buttons, with onClick telling them apart by view id.
 */
public class FMShopBranchDetailActivity extends Activity implements
		View.OnClickListener {
	ShopInfo shopInfo;
	private BitmapLoader imageLoader;
	private LinearLayout rootLayout;
	BaiduMap baiduMap;

	/**
	 * Multiplies every size constant in this class; with a density of 2.0 the 45 used for the
	 * title bar becomes 90 pixels.
	 */
	float density = FeimaorApplication.getInstance().getAppResources().getDisplayMetrics().density; // 屏幕比例
	private int screenWidth = FeimaorApplication.getInstance().getAppResources().getDisplayMetrics().widthPixels; // 屏幕宽度
	private CustomStorkeView titleView; /** 标题 */
	private MapView mapView;
	private String shopName = ""; /** 当前商家名称 */
	/**
	 * Read once when the instance is created, not refreshed later; an exact 0 here or in latitude
	 * stops buildInfoPanel before the map is built.
	 */
	private double longitude = FeimaorApplication.getInstance().getLongitude(); // 经度
	private double latitude = FeimaorApplication.getInstance().getLatitude(); // 纬度

	// 定义Maker坐标点
	private LatLng myLocation; // 我的位置
	private LatLng shopLocation; // 商家位置

	private Marker myMarker; // 我的标志
	private Marker shopMarker; // 店铺标志

	// 交通方式tab
	private LinearLayout tabTransit;
	private LinearLayout tabDriving;
	private LinearLayout tabWalking;

	private ImageView indicatorTransit;
	private ImageView indicatorDriving;
	private ImageView indicatorWalking;

	/**
	 * Set in onCreate and read by buildInfoPanel: when false, the mode tabs are never shown and
	 * routeSearch stays null.
	 */
	private boolean cityMatches = false;

	Button prevStepButton = null;// 上一个节点
	Button nextStepButton = null;// 下一个节点
	/**
	 * -1 means no step is shown yet; the next button moves it to 0 first, and each new route
	 * result resets it to -1.
	 */
	int stepIndex = -1;// 路线节点索引

	InfoWindow infoWindow;
	TextView instructionView;// 显示路线文字

	private RoutePlanSearch routeSearch = null; // 搜索模块
	/**
	 * Set by each route result to the first route line and cleared when a new search starts; the
	 * step buttons do nothing while it is null.
	 */
	RouteLine routeLine = null;// 结果路线

	/**
	 * 11 is transit, 12 driving and 13 walking, as set by selectTab and read by the search
	 * button's switch in onClick.
	 */
	private int searchMode = 11; // 搜索模式

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, as the platform rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		imageLoader = FeimaorApplication.getInstance().getBitmapLoader();
		// Registers this activity with the application object, which later closes it through
		// finishActivity on back.
		FeimaorApplication.getInstance().addActivity(this);

		String currentCity = FeimaorApplication.getInstance().getLocationCity();
		// The saved city comes from the "citystate" preferences under "lastcity", falling back to
		// the default_city string.
		String lastCity = getSharedPreferences("citystate", Context.MODE_PRIVATE).getString("lastcity", getString(R.string.default_city));
		if(!TextUtils.isEmpty(lastCity) && !TextUtils.isEmpty(currentCity)) {
			// A substring test, so a saved name that merely contains the located city's name still
			// counts as a match; either name being empty leaves cityMatches false.
			if(lastCity.contains(currentCity)) {
				cityMatches = true;	
			}
		}
		
		Intent intent = getIntent();
		// Callers must put a ShopInfo under "data"; shopName and every field shown below are read
		// from it.
		shopInfo = (ShopInfo) intent.getSerializableExtra("data");
		shopName = shopInfo.getName();

		// TOP LEVEL CONTAINER
		RelativeLayout topLevelLayout = new RelativeLayout(this);

		// Sized to the full screen; it holds the scrolling panel, while the title bar is laid over
		// its top.
		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				FeimaorApplication.getInstance().getScreenWidth(),
				FeimaorApplication.getInstance().getScreenHeight()));
		// Scaled to the screen size; a null bitmap leaves the root without a background.
		Bitmap globalbg = imageLoader.loadBitmap(R.drawable.global_background,
				screenWidth, FeimaorApplication.getInstance().getScreenHeight());
		if (globalbg != null) {
			rootLayout.setBackgroundDrawable(new BitmapDrawable(globalbg));
		}

		RelativeLayout topTtile = new RelativeLayout(this);
		LinearLayout.LayoutParams topTitleLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * density));
		topTtile.setPadding((int) (5 * density), 0, (int) (10 * density), 0);
		Button btnBack = new Button(this);
		// Id 1 is the value onClick matches to treat a click as back.
		btnBack.setId(1);
		btnBack.setBackgroundResource(R.drawable.thirdpage_selector_btn_back);
		btnBack.setOnClickListener(this);
		LayoutParams btnBackLp = new LayoutParams((int)(56.66 * density), (int)(33.33 * density));
		btnBackLp.addRule(RelativeLayout.CENTER_VERTICAL);
		btnBackLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		topTtile.addView(btnBack, btnBackLp);

		titleView = new CustomStorkeView(this);
		titleView.setStrokeWidth((int) (2 * density));
		titleView.setTextSize(18);
		titleView.setText(shopInfo.getName());
		titleView.setTextColor(Color.rgb(255, 255, 255));
		titleView.setStrokeColor(Color.rgb(51, 51, 51));
		LayoutParams titleViewLp = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleViewLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		topTtile.addView(titleView, titleViewLp);

		ImageView bottomShadow = new ImageView(this);
		bottomShadow.setImageResource(R.drawable.title_bottom_shadow);
		LayoutParams shadowLp = new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		shadowLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		topTtile.addView(bottomShadow, shadowLp);

		Bitmap titlebg = imageLoader.loadBitmap(R.drawable.global_title_background,
				screenWidth, (int) (45 * density));
		if (titlebg != null) {
			topTtile.setBackgroundDrawable(new BitmapDrawable(titlebg));
		}

		// Root is added before the title bar so the bar draws on top; buildInfoPanel's 45-unit
		// spacer keeps content from starting under it.
		topLevelLayout.addView(rootLayout);
		topLevelLayout.addView(topTtile, topTitleLp);

		setContentView(topLevelLayout);
		// Runs after setContentView and relies on rootLayout already being in place as the parent
		// for the scroll view.
		buildInfoPanel();

	}

	/**
	 * 详细信息面板
	 */
	private void buildInfoPanel() {
		// Builds the panel in one pass: spacer, text rows, then map, markers and mode tabs, each
		// stage returning early when its data is missing.
		ScrollView sv = new ScrollView(this);
		LinearLayout.LayoutParams svLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.addView(sv, svLp);

		LinearLayout container = new LinearLayout(this);
		container.setOrientation(1);
		FrameLayout.LayoutParams vLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		sv.addView(container, vLp);

		// Same height as the title bar, so the first row begins just below it.
		TextView voidView = new TextView(this);
		voidView.setText("");
		LinearLayout.LayoutParams voidViewLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * density));
		container.addView(voidView, voidViewLp);

		// Only non-empty fields become rows, in the fixed order branch, phone, address, deal; each
		// row starts with its label string.
		List<String> showList = new ArrayList<String>();

		String branchName = shopInfo.getBranchName();
		if (!TextUtils.isEmpty(branchName)) {
			showList.add(getString(R.string.shopdetail_branchname_text)
					+ branchName);
		}
		String phoneNo = shopInfo.getPhone();
		if (!TextUtils.isEmpty(phoneNo)) {
			showList.add(getString(R.string.shopdetail_contactus_text) + phoneNo);
		}

		String displayAddress = shopInfo.getAddress();
		if (!TextUtils.isEmpty(displayAddress)) {
			// The newline puts the address on its own line below the label; the expand handler
			// rebuilds the same label-plus-newline body.
			showList.add(getString(R.string.shopdetail_address_text) + "\n"
					+ displayAddress);
		}

		String dealInfo = shopInfo.getDealInfo();
		if (!TextUtils.isEmpty(dealInfo)) {
			showList.add(getString(R.string.shopdetail_deal_text) + dealInfo);
		}

		// With no rows at all, neither the info block nor the map is built.
		if (showList.size() > 0) {
			// INFORMATION
			final LinearLayout infoContainer = new LinearLayout(this);
			infoContainer.setOrientation(1);
			LinearLayout.LayoutParams infoContainerLp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			infoContainerLp.setMargins((int) (10 * density),
					(int) (10 * density), (int) (10 * density),
					(int) (10 * density));

			// 显示优惠信息、地址、电话等
			for (int k = 0; k < showList.size(); k++) {
				RelativeLayout containerInfo = new RelativeLayout(this);
				LinearLayout.LayoutParams containerInfoLp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				TextView postInfo = new TextView(this);
				// Each row is its own RelativeLayout, so reusing id 2 is enough for the BELOW rule
				// on that row's split line.
				postInfo.setId(2);
				postInfo.setTextColor(Color.rgb(51, 51, 51));
				postInfo.setTextSize(15);
				LayoutParams containerInfoPostLp = new LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				int consx = (int) (10 * density);
				int consy = (int) (6 * density);
				postInfo.setPadding(consx, consy, consx, consy);

				containerInfo.addView(postInfo, containerInfoPostLp);

				// With three rows, row 0 gets the top background plus an orange line, row 1 the
				// middle one plus a line, and row 2 the bottom one without a line; a single row
				// gets the single background.
				boolean hasOrange = false;
				if (showList.size() == 1) {
					containerInfo
							.setBackgroundResource(R.drawable.secondpage_bg_single_info);
				} else {
					if (0 == k) {
						hasOrange = true;
						containerInfo
								.setBackgroundResource(R.drawable.secondpage_bg_hasorange_top);
					} else if (showList.size() - 1 == k) {
						containerInfo
								.setBackgroundResource(R.drawable.secondpage_bg_bottom);
					} else {
						hasOrange = true;
						containerInfo
								.setBackgroundResource(R.drawable.secondpage_bg_hasorange_middle);
					}
				}

				if (hasOrange) {
					ImageView splitLine = new ImageView(this);
					splitLine
							.setImageResource(R.drawable.thirdpage_orange_line);
					LayoutParams splitLineLp = new LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					// Places the orange line under the text view with id 2 in the same row.
					splitLineLp.addRule(RelativeLayout.BELOW, 2);
					splitLineLp.setMargins((int) (3 * density), 0,
							(int) (3 * density), 0);
					containerInfo.addView(splitLine, splitLineLp);
				}

				// Finds the end of the label: if the colon_text string sits at index 3, start is 4
				// and characters 0 to 3 turn orange. If it is absent, indexOf gives -1, so start
				// is 0 and the span is empty.
				int start = showList.get(k).indexOf(getString(R.string.colon_text)) + 1;
				String s = showList.get(k);
				if (start >= 0 && start < s.length()) {
					SpannableStringBuilder style = new SpannableStringBuilder(
							s);
					style.setSpan(new ForegroundColorSpan(Color.rgb(255, 138,
							0)), 0, start,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					postInfo.setText(style);
					infoContainer.addView(containerInfo, containerInfoLp);
				} else {
					postInfo.setText(s);
				}

				// The phone row gets extra right padding so text clears the icon at the right
				// edge, and tapping the row dials shopInfo's phone through ACTION_CALL, which
				// needs the CALL_PHONE permission.
				if (s.contains(getString(R.string.shopdetail_contactus_text))) {
					postInfo.setPadding(consx, consy, (int) (25 * density), consy);
					ImageView phoneIcon = new ImageView(this);
					phoneIcon
							.setImageResource(R.drawable.selector_btn_phone);
					LayoutParams phoneIconLp = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					phoneIconLp.setMargins(0, 0, (int) (15 * density), 0);
					phoneIconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					phoneIconLp.addRule(RelativeLayout.CENTER_VERTICAL);
					containerInfo.addView(phoneIcon, phoneIconLp);
					containerInfo.setOnClickListener(new RelativeLayout.OnClickListener() {
								@Override
								public void onClick(View v){
									Intent it = new Intent(Intent.ACTION_CALL);
									Uri data = Uri.parse("tel:"+shopInfo.getPhone());
									it.setData(data);
									startActivity(it);
								}
							});
				}

				// The address height is only known after layout, so the check is done in a global
				// layout listener on the row.
				if (s.contains(getString(R.string.shopdetail_address_text))) {
					final TextView tv = postInfo;
					final RelativeLayout rel = containerInfo;
					ViewTreeObserver vto = rel.getViewTreeObserver();
					vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							int height = tv.getHeight();
							
							// 地址超过2行需要显示阅读更多
							if (height > (tv.getLineHeight() * 2 + consy * 2)) {
								// 默认显示前两行

								tv.setMaxLines(2);

								// 点击阅读更多
								tv.setOnClickListener(new TextView.OnClickListener() {
											// Per-listener toggle: 0 means collapsed, so the next
											// tap expands; 1 means expanded, so the next tap
											// collapses.
											private int btntype = 0;

											@Override
											public void onClick(View v) {
												TextView tvi = (TextView) v;
												String langs = getString(R.string.shopdetail_address_text);
												String moreText = getString(R.string.more_text);
												String tipStr = getString(R.string.see_more_text);
												String tipStr2 = getString(R.string.shrink_text);
												int len = langs.length();
												String body = langs + "\n" + shopInfo.getAddress();
												// Start of the trailing tip text; with a body of 20
												// characters and a more_text of 3, the tip starts at
												// 23 and runs to its own length.
												int offset = body.length()
														+ moreText.length();
												if (0 == btntype) {
													btntype = 1;
													SpannableStringBuilder ssb = new SpannableStringBuilder(
															body
																	+ moreText
																	+ tipStr2);
													ssb.setSpan(
															new ForegroundColorSpan(
																	Color.rgb(
																			255,
																			138,
																			0)),
															0, len,
															Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
													// Colours the label and the shrink tip orange,
													// leaving the address body in the default colour.
													ssb.setSpan(
															new ForegroundColorSpan(
																	Color.rgb(
																			255,
																			138,
																			0)),
															offset,
															offset
																	+ tipStr2
																			.length(),
															Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
													// Lifts the two-line limit up to 100 lines so the
													// full address shows.
													tvi.setMaxLines(100);
													tvi.setText(ssb);
												} else {
													btntype = 0;
													SpannableStringBuilder ssb = new SpannableStringBuilder(
															body + moreText
																	+ tipStr);
													ssb.setSpan(
															new ForegroundColorSpan(
																	Color.rgb(
																			255,
																			138,
																			0)),
															0, len,
															Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
													ssb.setSpan(
															new ForegroundColorSpan(
																	Color.rgb(
																			255,
																			138,
																			0)),
															offset, ssb
																	.length(),
															Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
													// Back to two lines, with the see-more tip now at
													// the end, coloured from offset to the end of the
													// text.
													tvi.setMaxLines(2);
													tvi.setText(ssb);
												}
											}
										});

								int len = start;
								String orgStr = tv.getText().toString();
								int index = orgStr
										.indexOf(getString(R.string.more_text));
								if (index != len) {
									SpannableStringBuilder ssb = new SpannableStringBuilder(
											orgStr);
									ssb.setSpan(
											new ForegroundColorSpan(Color.rgb(
													255, 138, 0)), len, ssb
													.length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									tv.setText(ssb);
								}
							}
						}
					});
				}

			}

			container.addView(infoContainer, infoContainerLp);

			// MAP AND LOCATION BUTTONS
			RelativeLayout mapContainer = new RelativeLayout(this);
			container.addView(mapContainer, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Any exact 0 coordinate, for the user or the shop, ends the panel here, so mapView,
			// the step buttons and routeSearch stay null.
			if (longitude == 0 || latitude == 0 || shopInfo.getLongitude() == 0
					|| shopInfo.getLatitude() == 0) {
				return;
			}

			// 定义Maker坐标点
			myLocation = new LatLng(latitude, longitude);
			shopLocation = new LatLng(shopInfo.getLatitude(), shopInfo.getLongitude());

			// The bmapview layout holds the map and both step buttons; the buttons stay hidden
			// until a route result arrives.
			View infoWindowLayout = View.inflate(this, R.layout.bmapview, null);
			mapView = (MapView) infoWindowLayout.findViewById(R.id.bmapView);
			prevStepButton = (Button) infoWindowLayout
					.findViewById(R.id.prevstep);
			nextStepButton = (Button) infoWindowLayout
					.findViewById(R.id.nextstep);
			prevStepButton.setOnClickListener(this);
			nextStepButton.setOnClickListener(this);
			prevStepButton.setVisibility(View.INVISIBLE);
			nextStepButton.setVisibility(View.INVISIBLE);

			// Map height equals the screen width, giving a roughly square map below the rows.
			LayoutParams mapLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, screenWidth);
			mapLayoutParams.setMargins((int) (10 * density),
					(int) (5 * density), (int) (10 * density), 0);
			mapContainer.addView(infoWindowLayout, mapLayoutParams);
			baiduMap = mapView.getMap();
			// Returning true consumes marker taps so nothing happens; a route result later
			// replaces this with its overlay.
			baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(final Marker marker) {
					return true;
				}
			});

			baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng latLng) {
					// Tapping the map closes the step instruction popup.
					baiduMap.hideInfoWindow();
				}

				@Override
				public boolean onMapPoiClick(MapPoi mapPoi) {
					return false;
				}
			});

			BitmapDescriptor bdSelf;
			BitmapDescriptor bdShop;
			bdSelf = BitmapDescriptorFactory.fromResource(R.drawable.icon_me);
			bdShop = BitmapDescriptorFactory.fromResource(R.drawable.icon_shop);

			OverlayOptions optionSelf = new MarkerOptions().position(
					myLocation).icon(bdSelf).title(getString(R.string.my_location_text));
			OverlayOptions optionShop = new MarkerOptions().position(
					shopLocation).icon(bdShop).title(shopInfo.getName());

			Overlay auxSr;
			// Clears the map before adding exactly two markers, user then shop, and centres on the
			// user.
			baiduMap.clear();
			auxSr = baiduMap.addOverlay(optionSelf);
			myMarker = (Marker) auxSr;
			auxSr = baiduMap.addOverlay(optionShop);
			shopMarker = (Marker) auxSr;
			baiduMap.setMapStatus(MapStatusUpdateFactory
					.newLatLng(myLocation));

			// Outside a matching city the map shows only the markers, and no route search is set
			// up.
			if (!cityMatches)
				return;

			// 显示交通方式按钮
			LinearLayout transportModeBtns = (LinearLayout) LayoutInflater
					.from(this).inflate(R.layout.transportmodes, null);
			RelativeLayout.LayoutParams transportModeBtnsLp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			transportModeBtnsLp.setMargins((int) (8 * density), 0,
					(int) (8 * density), 0);

			tabTransit = (LinearLayout) transportModeBtns
					.findViewById(R.id.modeTransit);
			tabDriving = (LinearLayout) transportModeBtns
					.findViewById(R.id.modeDrive);
			tabWalking = (LinearLayout) transportModeBtns
					.findViewById(R.id.modeWalk);
			ImageButton searchButton = (ImageButton) transportModeBtns
					.findViewById(R.id.searchButton);

			indicatorTransit = (ImageView) transportModeBtns
					.findViewById(R.id.indicatorTransit);
			indicatorDriving = (ImageView) transportModeBtns
					.findViewById(R.id.indicatorDrive);
			indicatorWalking = (ImageView) transportModeBtns
					.findViewById(R.id.indicatorWalk);

			tabTransit.setOnClickListener(this);
			tabDriving.setOnClickListener(this);
			tabWalking.setOnClickListener(this);
			searchButton.setOnClickListener(this);

			mapContainer.addView(transportModeBtns, transportModeBtnsLp);
			// Created only on this path; onDestroy releases it when it is not null.
			routeSearch = RoutePlanSearch.newInstance();
			routeSearch.setOnGetRoutePlanResultListener(routePlanListener);
		}
	}

	/**
	 * For all three modes: a null result shows a toast and returns. Any other error also shows the
	 * toast and then returns. Other results draw the first route line
	 * and let its overlay handle marker clicks.
	 */
	private OnGetRoutePlanResultListener routePlanListener = new OnGetRoutePlanResultListener() {
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(FMShopBranchDetailActivity.this, "抱歉，＂我的位置＂"
						+ shopName + "未搜索到结果!", Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

				return;
			}
			// Shows the step buttons, keeps the first route for stepping and resets stepIndex so
			// the next button starts at step 0.
			prevStepButton.setVisibility(View.VISIBLE);
			nextStepButton.setVisibility(View.VISIBLE);
			routeLine = result.getRouteLines().get(0);
			stepIndex = -1;
			WalkingRouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
			// Hands marker taps to the route overlay, replacing the listener that consumed them.
			baiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(FMShopBranchDetailActivity.this, "抱歉，＂我的位置＂"
						+ shopName + "未搜索到结果!", Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				return;
			}
			// Same steps as the walking case, using a transit overlay.
			prevStepButton.setVisibility(View.VISIBLE);
			nextStepButton.setVisibility(View.VISIBLE);
			routeLine = result.getRouteLines().get(0);
			stepIndex = -1;
			TransitRouteOverlay overlay = new TransitRouteOverlay(baiduMap);
			baiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(FMShopBranchDetailActivity.this, "抱歉，＂我的位置＂"
						+ shopName + "未搜索到结果!", Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				return;
			}
			// Same steps as the walking case, using a driving overlay.
			prevStepButton.setVisibility(View.VISIBLE);
			nextStepButton.setVisibility(View.VISIBLE);
			routeLine = result.getRouteLines().get(0);
			stepIndex = -1;
			DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
			baiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	};

	/** 选择交通方式 */
	private void selectTab(int id) {
		// Clears all three indicators first, so exactly one shows the orange triangle; any id
		// other than transit or drive is treated as walking.
		indicatorTransit.setBackgroundResource(0);
		indicatorDriving.setBackgroundResource(0);
		indicatorWalking.setBackgroundResource(0);
		if (id == R.id.modeTransit) {
			searchMode = 11;
			indicatorTransit
					.setBackgroundResource(R.drawable.thirdpage_orange_triangle);
		} else if (id == R.id.modeDrive) {
			searchMode = 12;
			indicatorDriving
					.setBackgroundResource(R.drawable.thirdpage_orange_triangle);
		} else {
			searchMode = 13;
			indicatorWalking
					.setBackgroundResource(R.drawable.thirdpage_orange_triangle);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id: 1 is back, then the three tabs, the search button and the two
		// step buttons.
		switch (v.getId()) {
		case 1:
			FeimaorApplication.getInstance().finishActivity(this);
			break;
		case R.id.modeTransit:
			selectTab(R.id.modeTransit);
			break;
		case R.id.modeDrive:
			selectTab(R.id.modeDrive);
			break;
		case R.id.modeWalk:
			selectTab(R.id.modeWalk);
			break;
		case R.id.searchButton:
			String cityName = FeimaorApplication.getInstance().getCityName();
			// Without a city name no search is started and the current map stays as it is.
			if (TextUtils.isEmpty(cityName))
				return;
			routeLine = null;
			prevStepButton.setVisibility(View.INVISIBLE);
			nextStepButton.setVisibility(View.INVISIBLE);
			// Clears the old route, and with it both markers, before the new result is drawn by
			// routePlanListener.
			baiduMap.clear();
			PlanNode stMarker = PlanNode.withLocation(myLocation);
			PlanNode enMarker = PlanNode.withLocation(shopLocation);
			// Only transit passes the city; driving and walking use just the two points.
			switch (searchMode) {
			case 11:
				routeSearch
						.transitSearch(new TransitRoutePlanOption().from(
								stMarker).city(cityName).to(enMarker));
				break;
			case 12:
				routeSearch.drivingSearch(new DrivingRoutePlanOption().from(
						stMarker).to(enMarker));
				break;
			case 13:
				routeSearch.walkingSearch(new WalkingRoutePlanOption().from(stMarker)
						.to(enMarker));
				break;
			}
			break;

		case R.id.nextstep:
		case R.id.prevstep:
			// Nothing to step through until a route result has been stored.
			if (routeLine == null || routeLine.getAllStep() == null)
				return;
			if (stepIndex == -1 && v.getId() == R.id.prevstep) {
				return;
			}
			// For a route with 3 steps, next moves stepIndex to 0, 1, 2 and then stops; prev moves
			// from 2 to 1 to 0 and stops there, and does nothing before any step is shown.
			if (v.getId() == R.id.nextstep) {
				if (stepIndex < routeLine.getAllStep().size() - 1) {
					stepIndex++;
				} else {
					return;
				}
			} else if (v.getId() == R.id.prevstep) {
				if (stepIndex > 0) {
					stepIndex--;
				} else {
					return;
				}
			}

			// The step's class depends on which search produced routeLine, so each kind is checked
			// to read its entrance point and instructions.
			Object step = routeLine.getAllStep().get(stepIndex);
			LatLng position = null;
			String instructionText = null;
			if (step instanceof DrivingRouteLine.DrivingStep) {
				position = ((DrivingStep) step).getEntrace().getLocation();
				instructionText = ((DrivingStep) step).getInstructions();
			} else if (step instanceof WalkingRouteLine.WalkingStep) {
				position = ((WalkingStep) step).getEntrace().getLocation();
				instructionText = ((WalkingStep) step).getInstructions();
			} else if (step instanceof TransitRouteLine.TransitStep) {
				position = ((TransitStep) step).getEntrace().getLocation();
				instructionText = ((TransitStep) step).getInstructions();
			}

			// A step of another type, or one missing either value, shows nothing.
			if (null == position || null == instructionText)
				return;

			baiduMap.setMapStatus(MapStatusUpdateFactory
					.newLatLng(position));
			// A new popup view is inflated for each step, centred on the step's entrance.
			instructionView = (TextView) getLayoutInflater().inflate(
					R.layout.popup, null);

			instructionView.setText(instructionText);

			final LatLng pos = position;
			// -67: InfoWindow相对于point在y轴的偏移量
			infoWindow = new InfoWindow(instructionView, pos, -67);
			baiduMap.showInfoWindow(infoWindow);

			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is KeyEvent.KEYCODE_BACK; back closes the activity through the application
		// object and consumes the key.
		if (keyCode == 4) {
			FeimaorApplication.getInstance().finishActivity(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null checks cover the cases where buildInfoPanel returned before creating the map or
		// the route search.
		if (mapView != null)
			mapView.onDestroy();
		if (routeSearch != null)
			routeSearch.destroy();
	}

	@Override
	protected void onPause() {
		// Pauses the map before the activity itself pauses, when a map exists.
		if (mapView != null)
			mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Resumes the map before the activity itself resumes, when a map exists.
		if (mapView != null)
			mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// No extra state is kept; after recreation onCreate rebuilds everything from the intent's
		// "data" extra.
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

}
