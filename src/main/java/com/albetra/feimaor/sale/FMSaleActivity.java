/*
 * Builds a sale screen from a SaleEntity passed in the launching Intent: promotions and coupons in
 * horizontal lists, then one row per product category. onCreate sizes the layout to the screen,
 * creates a per-activity request queue and image loaders, and derives displayColumns and
 * titleBarHeight from the screen size. It then hands the remaining setup to a DelayedInitTask
 * posted 100 ms later. The static helpers showSaleContent and showEmptyView rebuild the whole
 * content view from this activity's fields, so density, bitmapLoader, titleBarHeight and
 * saleEntity must already be set when they run. Network results come back through listener classes
 * that hold this activity, and a broadcast receiver is registered only between onStart and onStop.
 */
package com.albetra.feimaor.sale;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.image.BitmapLoader;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.android.Mobi.fmutils.loader.NetworkImageLoader;
import com.android.Mobi.fmutils.request.ApiRequest;
import com.albetra.feimaor.CityPopup;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.circle.view.BorderScrollView;
import com.albetra.feimaor.model.ProductCategory;
import com.albetra.feimaor.model.SaleEntity;
import com.albetra.feimaor.setting.FMSettingActivity;
import com.albetra.feimaor.view.CustomStorkeView;
import com.albetra.feimaor.view.DialogButtonListener;
import com.albetra.feimaor.view.DialogClickListener;
import com.albetra.feimaor.view.HorizontalListView;
import com.albetra.feimaor.view.LoadingDialog;
import com.albetra.feimaor.view.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class FMSaleActivity extends Activity implements View.OnClickListener {
	ImageLoader imageLoader;

	LoadingDialog loadingDialog, eventLoadingDialog;

	public static Handler handler;
	PromotionAdapter promotionAdapter;
	CouponAdapter couponAdapter;
	/**
	 * Pixels per dp, read from the application's display metrics when the instance is created;
	 * with a density of 2.0 the 45 dp title bar becomes 90 px.
	 */
	float density = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;
	/**
	 * Static, so every instance shares the screen width and height read once when the class is
	 * initialized; the layout code below sizes views in raw pixels from them.
	 */
	public static int screenWidth = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().widthPixels;
	public static int screenHeight = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().heightPixels;
	CustomStorkeView cityView;
	BitmapLoader bitmapLoader;

	private BroadcastReceiver refreshReceiver;
	/**
	 * Set from screen-width bands in onCreate and subtracted in showEmptyView's spacing
	 * calculation; it stays 0 on screens narrower than 240 px.
	 */
	int titleBarHeight = 0;
	boolean firstRun = true;
	/**
	 * Count of leading product rows whose adapters load at once; raised to 2 on tall screens in
	 * onCreate.
	 */
	int displayColumns = 1;
	RequestQueue requestQueue;
	List productRowAdapters;
	private final int pageSize = 7;
	private final int pageLimit = 8;

	private ApiRequest promotionRequest;
	ApiRequest eventRequest;

	boolean isActive = true;

	SaleEntity saleEntity;
	Bitmap background;
	float pendingOffset = -1;

	/**
	 * Static setter so helper classes holding the activity can mark the first run as done.
	 */
	static void clearFirstRun(FMSaleActivity activity) {
		activity.firstRun = false;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws at
		// runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.fm_sale);

		Log.e("OhMyGod", "saleActivity onCreate");
		// May be null when the extra is absent; showSaleContent reads saleEntity without a null
		// check, so the later setup depends on it being present.
		saleEntity = (SaleEntity) getIntent().getSerializableExtra("saleEntity");
		Log.e("OhMyGod", "saleActivity data:" + (saleEntity == null ? "null" : "not null"));

		RelativeLayout mainLayout = (RelativeLayout) this.findViewById(R.id.layout);

		mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
		RelativeLayout titleBar = (RelativeLayout) this.findViewById(R.id.title_bar);
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, (int) (45 * density)));

		requestQueue = NetworkUtil.newRequestQueue(this);

		bitmapLoader = FeimaorApplication.getInstance().getImageLoader();
		imageLoader = new NetworkImageLoader(requestQueue, FeimaorApplication.getInstance().memCache);
		mainLayout.setBackgroundResource(R.drawable.main_background);
		titleBar.setBackgroundResource(R.drawable.title_bar_background);

		// For example, a 720x1280 screen gets 2 immediately loaded rows, while a 480x800 screen
		// keeps 1.
		if (screenHeight >= 960)
			displayColumns = 2;

		cityView = (CustomStorkeView) this.findViewById(R.id.locale);
		// The static handler is replaced on every onCreate, so messages sent through it reach only
		// the most recently created instance.
		handler = new MessageHandler(this);

		// Bands are half-open: a 540 px wide screen falls in 480 to 719 and gets 90, and a 1080 px
		// screen gets 219.
		if (screenWidth >= 240 && screenWidth < 320) {
			titleBarHeight = 48;
		} else if (screenWidth >= 320 && screenWidth < 480) {
			titleBarHeight = 59;
		} else if (screenWidth >= 480 && screenWidth < 720) {
			titleBarHeight = 90;
		} else if (screenWidth >= 720 && screenWidth < 1080) {
			titleBarHeight = 132;
		} else if (screenWidth >= 1080) {
			titleBarHeight = 219;
		}

		// The rest of the setup runs on the UI thread through the main layout's message queue
		// after 100 ms, not inside onCreate.
		mainLayout.postDelayed(new DelayedInitTask(this), 100);
	}

	@SuppressLint("NewApi")
	final void loadPromotion() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setOnDismissListener(new LoadingDismissListener(this));

		promotionRequest = new ApiRequest(1, NetworkUtil.buildUrl(this, "promotionstart", FeimaorApplication.getInstance().getUtil()), null,
				new PromotionResponseListener(this));
		promotionRequest.setTag((Object) "cuxiao");
		requestQueue.add(promotionRequest);

	}

	/**
	 * Reinflates the sale layout and reapplies the screen sizes and background bitmaps, because
	 * setContentView discards the previous views and their listeners.
	 */
	static void showSaleContent(FMSaleActivity activity) {
		activity.setContentView(R.layout.fm_sale);
		RelativeLayout mainLayout = (RelativeLayout) activity.findViewById(R.id.layout);
		mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
		RelativeLayout titleBar = (RelativeLayout) activity.findViewById(R.id.title_bar);
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, (int) (45 * activity.density)));
		mainLayout.setBackgroundDrawable(new BitmapDrawable(activity.bitmapLoader.loadBitmap(R.drawable.main_background)));
		titleBar.setBackgroundDrawable(new BitmapDrawable(activity.bitmapLoader.loadBitmap(R.drawable.title_bar_background)));
		activity.cityView = (CustomStorkeView) activity.findViewById(R.id.locale);
		// With page index 213 or no known location, the city label comes from the stored "curCity"
		// preference with a string-resource fallback; otherwise it shows the located city's name.
		if (FeimaorApplication.getInstance().getPageIndex() == 213) {
			String city = activity.getSharedPreferences("settings", Context.MODE_PRIVATE)
					.getString("curCity", activity.getString(2131230848));
			activity.cityView.setText(city);
		} else if (FeimaorApplication.getInstance().getLocation() == null) {
			String city = activity.getSharedPreferences("settings", Context.MODE_PRIVATE)
					.getString("curCity", activity.getString(2131230848));
			activity.cityView.setText(city);
		} else {
			String city = FeimaorApplication.getInstance().getLocation().getCity().getName();
			activity.cityView.setText(city);
		}
		((BorderScrollView) activity.findViewById(2131165255)).setOnBorderListener(new SaleBorderListener(activity));
		LinearLayout cityLayout = (LinearLayout) activity.findViewById(2131165562);
		Button collectButton = (Button) activity.findViewById(R.id.right_fliper);
		Button goodSaleButton = (Button) activity.findViewById(R.id.category_faxian);
		cityLayout.setOnClickListener(activity);
		collectButton.setOnClickListener(activity);
		goodSaleButton.setOnClickListener(activity);
		titleBar.setOnClickListener(activity);
		LinearLayout promotionLayout = (LinearLayout) activity.findViewById(2131165555);
		LinearLayout couponLayout = (LinearLayout) activity.findViewById(2131165558);

		// Each section stays hidden unless its list is non-null and non-empty.
		List promotions = activity.saleEntity.getPromotions();
		if (promotions != null && promotions.size() > 0) {
			promotionLayout.setVisibility(View.VISIBLE);
			HorizontalListView promotionList = (HorizontalListView) activity.findViewById(2131165557);
			activity.promotionAdapter = new PromotionAdapter(activity, activity, promotions);
			promotionList.setAdapter(activity.promotionAdapter);
			// Fixed 150 dp list height with 5 dp vertical margins; at density 3 that is 450 px
			// with 15 px margins.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (150 * activity.density));
			params.setMargins(0, (int) (5 * activity.density), 0, (int) (5 * activity.density));
			promotionList.setLayoutParams(params);
			promotionList.setOnItemClickListener(new PromotionItemClickListener(activity, promotions));
		}

		List coupons = activity.saleEntity.getCoupons();
		if (coupons != null && coupons.size() > 0) {
			couponLayout.setVisibility(View.VISIBLE);
			HorizontalListView couponList = (HorizontalListView) activity.findViewById(2131165560);
			activity.couponAdapter = new CouponAdapter(activity, activity, activity.saleEntity.getCoupons());
			couponList.setAdapter(activity.couponAdapter);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (74.66 * activity.density));
			params.setMargins(0, (int) (5 * activity.density), 0, (int) (5 * activity.density));
			couponList.setLayoutParams(params);
			couponList.setOnItemClickListener(new CouponItemClickListener(activity, coupons));
		}

		List rows = activity.saleEntity.getProductRows();
		if (rows != null && rows.size() > 0) {
			LinearLayout productLayout = (LinearLayout) activity.findViewById(2131165561);
			int size = rows.size();
			// Rebuilt on every call and holds one adapter per category, including categories with
			// no products, so position i in this list matches the row index i given to the click
			// listeners.
			activity.productRowAdapters = new ArrayList();
			for (int i = 0; i < size; i++) {
				ProductCategory category = (ProductCategory) rows.get(i);
				LinearLayout rowLayout = (LinearLayout) LayoutInflater.from(activity).inflate(2130903234, null);
				ImageView icon = (ImageView) rowLayout.findViewById(2131165813);
				TextView label = (TextView) rowLayout.findViewById(2131165234);
				TextView divider = (TextView) rowLayout.findViewById(2131165346);
				Button moreButton = (Button) rowLayout.findViewById(2131165781);
				((TextView) rowLayout.findViewById(2131165410)).setText(category.getTitle());
				label.setText(category.getLabel());
				icon.setBackgroundResource(2130838293);
				label.setBackgroundResource(2130838294);
				label.setPadding((int) (2 * activity.density), 0, (int) (5 * activity.density), 0);
				HorizontalListView productList = (HorizontalListView) rowLayout.findViewById(2131165216);
				int rowHeight = (int) (145 * activity.density);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);
				params.setMargins(0, (int) (5 * activity.density), 0, (int) (5 * activity.density));
				productList.setLayoutParams(params);
				// only the first rows that fit on the screen load at once
				boolean loadImmediately = false;
				// Only row indexes below displayColumns start loading at once; with displayColumns
				// 2 that is rows 0 and 1, and later rows are created with loadImmediately false.
				if (i < activity.displayColumns) {
					loadImmediately = true;
				}
				ProductRowAdapter adapter = new ProductRowAdapter(activity, activity, category.getProducts(), i,
						category.getId(), loadImmediately);
				productList.setAdapter(adapter);
				// The last row drops its divider so nothing trails the final category.
				if (i == size - 1) {
					divider.setVisibility(View.GONE);
				}
				activity.productRowAdapters.add(adapter);
				// A category with no products still gets an adapter above but is never added to
				// the layout and gets no click listeners.
				if (category.getProducts().size() > 0) {
					productLayout.addView(rowLayout);
					productList.setOnItemClickListener(new ProductItemClickListener(activity, i));
					moreButton.setOnClickListener(new MoreButtonListener(activity, category.getId(), i));
				}
			}
			if (screenWidth >= 240 && screenWidth < 320 || screenWidth >= 320 && screenWidth < 480
					|| screenWidth >= 480 && screenWidth < 720 || screenWidth >= 720 && screenWidth < 1080) {
				return;
			}
		}
	}

	/**
	 * Informational dialog whose single confirm button has no listener, so it only closes the
	 * dialog.
	 */
	final void showMessage(String message) {
		MessageDialog dialog = new MessageDialog(this);
		dialog.setMessage(message);
		dialog.setButton(getString(R.string.confim), (DialogButtonListener) null);
		dialog.show();
	}

	/**
	 * The dialog cannot be cancelled, so the only way out is the confirm button, which runs
	 * ErrorDialogListener.
	 */
	static void showErrorDialog(FMSaleActivity activity, String message) {
		MessageDialog dialog = new MessageDialog(activity);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.setButton(activity.getString(R.string.confim), new ErrorDialogListener(activity));
		dialog.show();
	}

	/**
	 * Requests the first event page (pageIndex 0) and hands the response to EventResponseListener;
	 * the tag identifies this request in the queue.
	 */
	static void loadEvents(FMSaleActivity activity) {
		activity.eventLoadingDialog = new LoadingDialog(activity);
		activity.eventRequest = new ApiRequest(1,
				NetworkUtil.buildUrl(activity, "eventList", FeimaorApplication.getInstance().getUtil()), "{\"pageIndex\":0}",
				new EventResponseListener(activity));
		activity.eventRequest.setTag((Object) "FMSaleActivity_postholiady");
		activity.requestQueue.add(activity.eventRequest);
	}

	/**
	 * Replaces the content with the empty layout and splits the leftover height in twentieths: six
	 * above the image, three above the text and three above the retry button.
	 */
	static void showEmptyView(FMSaleActivity activity) {
		activity.setContentView(2130903144);
		RelativeLayout mainLayout = (RelativeLayout) activity.findViewById(R.id.layout);
		mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
		mainLayout.setBackgroundDrawable(new BitmapDrawable(activity.bitmapLoader.loadBitmap(R.drawable.main_background)));
		Button retryButton = (Button) activity.findViewById(R.id.recommend);
		ImageView emptyImage = (ImageView) activity.findViewById(2131165235);
		TextView emptyText = (TextView) activity.findViewById(2131165250);
		emptyImage.setImageDrawable(new BitmapDrawable(activity.bitmapLoader.loadBitmap(2130837828)));
		emptyText.setText(activity.getString(2131231056));
		// vertical space left over for the image, the text and the button
		double available = screenHeight - 47 * activity.density - activity.titleBarHeight - activity.density * 170
				- 46.66 * activity.density - 10 * activity.density;
		float space = (float) (available - FeimaorApplication.getInstance().getStatusBarHeight(activity));
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) (activity.density * 170),
				(int) (activity.density * 170));
		imageParams.setMargins(0, (int) (space / 20 * 6), 0, 0);
		emptyImage.setLayoutParams(imageParams);
		emptyText.setPadding((int) (activity.density * 20), (int) (space / 20 * 3), (int) (activity.density * 20), 0);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int) (136.66 * activity.density),
				(int) (56.66 * activity.density));
		buttonParams.setMargins(0, (int) (space / 20 * 3), 0, 0);
		retryButton.setLayoutParams(buttonParams);
		RelativeLayout titleBar = (RelativeLayout) activity.findViewById(R.id.title_bar);
		((LinearLayout) activity.findViewById(2131165562)).setOnClickListener(activity);
		retryButton.setOnClickListener(activity);
		titleBar.setOnClickListener(activity);
		CustomStorkeView cityText = (CustomStorkeView) activity.findViewById(R.id.locale);
		// Same city-label rule as in showSaleContent, applied to the empty layout's label.
		if (FeimaorApplication.getInstance().getPageIndex() == 213) {
			cityText.setText(activity.getSharedPreferences("settings", Context.MODE_PRIVATE)
					.getString("curCity", activity.getString(2131230848)));
		} else if (FeimaorApplication.getInstance().getLocation() == null) {
			cityText.setText(activity.getSharedPreferences("settings", Context.MODE_PRIVATE)
					.getString("curCity", activity.getString(2131230848)));
		} else {
			cityText.setText(FeimaorApplication.getInstance().getLocation().getCity().getName());
		}
	}

	/**
	 * Back presses go to the application's current activity through handleBack and are always
	 * consumed; other keys keep default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FeimaorApplication.getInstance().getCurrentActivity().handleBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {

		// The city bar and the title bar share one action: page 213 only shows a message, page 212
		// first asks for confirmation, and any other page opens the city popup.
		case 2131165562:
		case R.id.title_bar: {
			if (FeimaorApplication.getInstance().getPageIndex() == 213) {
				showMessage(getString(R.string.message_local_search));
				return;
			}
			if (FeimaorApplication.getInstance().getPageIndex() == 212) {
				MessageDialog dialog = new MessageDialog(this);
				dialog.setMessage(getString(R.string.message_quit_searching));
				// The back button runs ConfirmListener, while the confirm button has a null
				// listener and only closes the dialog.
				dialog.setButton(getString(R.string.back), new ConfirmListener(this));
				dialog.setButton(getString(R.string.confim), (DialogClickListener) null);
				dialog.show();
				return;
			}
			showCityPopup();
		}
			break;
		case R.id.right_fliper: {
			// Opens the collection screen with collectType set to false.
			Intent intent = new Intent(this, FMDMCollectActivity.class);
			intent.putExtra("collectType", false);
			startActivity(intent);
		}
			break;
		case R.id.left_fliper:
			startActivity(new Intent(this, FMSettingActivity.class));
			break;
		case R.id.category_faxian:
			startActivity(new Intent(this, FMGoodSaleActivity.class));
			break;
		// The retry button from showEmptyView, which starts the promotion request again.
		case R.id.recommend:
			loadPromotion();
			break;

		}
	}

	/**
	 * Places the popup near the bottom: 182 dp above the screen bottom when a GPS value exists,
	 * 152 dp when it is empty. At density 2 on a 1280 px screen, y is 916 or 976.
	 */
	final void showCityPopup() {
		int y;
		String gps = FeimaorApplication.getInstance().getGps();

		y = (int) ((screenHeight - 182 * density));
		if (TextUtils.isEmpty(gps)) {
			y = (int) ((screenHeight - 152 * density));
		}

		CityPopup cityPopup = new CityPopup(this, gps, 100);
		cityPopup.showAtLocation(findViewById(R.id.layout), Gravity.TOP, 0, y);
		cityPopup.setCallback(new CityPopupCallback(this));

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Stops this activity's request queue, then the queue reached through each adapter's activity
	 * field, drops the adapter references and recycles the background bitmap if one is held and
	 * not yet recycled.
	 */
	@Override
	protected void onDestroy() {

		requestQueue.stop();
		super.onDestroy();

		if (promotionAdapter != null) {
			promotionAdapter.activity.requestQueue.stop();
			promotionAdapter = null;
		}
		if (couponAdapter != null) {
			couponAdapter.activity.requestQueue.stop();
			couponAdapter = null;
		}
		if(productRowAdapters!=null){
			for (int i = 0;i<productRowAdapters.size();i++){
				ProductRowAdapter adapter = (ProductRowAdapter) productRowAdapters.get(i);
				if(adapter!=null){
					adapter.activity.requestQueue.stop();
				}
			}
		}
		if(background!=null && !background.isRecycled()){
			background.recycle();
			background = null;
		}
	}

	/**
	 * A new StatusReceiver for the "com.albetra.feimaor" action is registered on each start and
	 * unregistered in onStop, so broadcasts are received only while the activity is started.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		IntentFilter filter = new IntentFilter();

		filter.addAction("com.albetra.feimaor");

		refreshReceiver = new StatusReceiver(this);

		registerReceiver(refreshReceiver, filter);

	}

	@Override
	protected void onStop() {
		super.onStop();

		unregisterReceiver(refreshReceiver);
	}

}
