/*
 * Shows one shopping plan: its items in a pull-to-refresh list, the total quantity, the plan name
 * and its alarm time, with a looping loading animation while the list is empty and a one-time
 * animated guide once it has items. onCreate restores the plan and its position from saved state
 * or the launching intent. onResume reloads the items from PlanManager and rebinds every view,
 * then starts the loading animation, shows the guide and writes the item summary back.
 * updateLoading, showGuide and addNewItem read fields that onResume assigns, so they depend on
 * onResume having run first. A broadcast receiver is active only between onStart and onStop.
 */
package com.albetra.feimaor.plan;

import a_vcard.android.text.TextUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.Mobi.fmutils.image.BitmapLoader;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.compare.FMCaptureActivity;
import com.albetra.feimaor.model.PlanDetail;
import com.albetra.feimaor.model.PlanItem;
import com.albetra.feimaor.view.DialogClickListener;
import com.albetra.feimaor.view.MessageDialog;
import com.albetra.feimaor.view.RefreshListener;
import com.albetra.feimaor.view.ShoppingDetailListView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class FMShoppingPlanDetailActivity extends Activity implements OnClickListener, RefreshListener {
	ListView itemListView;
	ItemListAdapter adapter;
	TextView totalView, dateView, nameView;
	AlertDialog dateDialog;
	ShoppingDetailListView detailListView;
	List<PlanDetail> items;
	PlanItem planData;
	int index;
	private ImageView loadingView;
	private AnimationDrawable loadingAnimation;
	AnimationDrawable guideAnimation;
	private Bitmap[] loadingFrames;
	Bitmap[] guideFrames;
	Bitmap background;
	RelativeLayout guideLayout;
	private ImageView guideView;
	ImageView underlineView;
	private BroadcastReceiver receiver;
	/**
	 * Screen metrics are read once from the application utility when the instance is built; the
	 * root layout is sized from them in onCreate.
	 */
	int screenWidth = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().widthPixels;
	int screenHeight = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().heightPixels;
	float screenDensity = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;
	/**
	 * Static, so other classes can post to it; each onCreate replaces it with a handler bound to
	 * the newest instance.
	 */
	public static android.os.Handler uiHandler;
	/**
	 * Static copy of the current item count, refreshed by every updateLoading call.
	 */
	public static int itemCount;
	BitmapLoader imageLoader;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_shopping_plan_detail);
		imageLoader = FeimaorApplication.getInstance().getImageLoader();
		FeimaorApplication.getInstance().addActivity(this);
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.root);
		LayoutParams params = new LayoutParams(screenWidth, screenHeight);
		layout.setLayoutParams(params);
		// Background bitmap is scaled to the screen width and the application's screen height; a
		// null result leaves the layout's own background in place.
		Bitmap bitmap = imageLoader.loadBitmap(R.drawable.common_bg, screenWidth, FeimaorApplication.getInstance().getScreenHeight());
		if (bitmap != null) {
			layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
		
		// Saved state wins over the intent, so a recreated activity keeps the plan it had; a
		// missing intent extra makes index 0.
		if (savedInstanceState != null) {
			planData = (PlanItem)savedInstanceState.getSerializable("parentData");
			index = savedInstanceState.getInt("index");
		} else {
			Intent intent = getIntent();
			planData = (PlanItem)intent.getSerializableExtra("parentData");
			index = intent.getIntExtra("index", 0);
		}
		uiHandler = new UpdateHandler(this);
		// Six slots each, one per loading or guide drawable loaded later.
		loadingFrames = new Bitmap[6];
		guideFrames = new Bitmap[6];
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("parentData", planData);
        outState.putInt("index", index);
    }
	
	/**
	 * With an empty list, builds the animation once and reuses it after that, then shows it and
	 * starts it if idle. With items, hides the view; if the animation is running, it stops it,
	 * recycles and clears every frame bitmap and drops the animation, so the next empty state
	 * rebuilds it from fresh bitmaps.
	 */
	final void updateLoading() {
		itemCount = items.size();
		if (items.size() == 0) {
			if (loadingAnimation == null) {
				loadingAnimation = new AnimationDrawable();
				// Frame i uses loading_(i+1) for 200 ms, so one full loop of six frames takes 1.2
				// seconds.
				for (int i = 0; i < loadingFrames.length; i++) {
					int index = 0;
					if (i == 0) {
						index = R.drawable.loading_1;
					} else if (i == 1) {
						index = R.drawable.loading_2;
					} else if (i == 2) {
						index = R.drawable.loading_3;
					} else if (i == 3) {
						index = R.drawable.loading_4;
					} else if (i == 4) {
						index = R.drawable.loading_5;
					} else if (i == 5) {
						index = R.drawable.loading_6;
					}
					loadingFrames[i] = imageLoader.loadBitmap(index);
					loadingAnimation.addFrame(new BitmapDrawable(loadingFrames[i]), 200);
					loadingAnimation.setOneShot(false);
				}
				loadingView.setImageDrawable(loadingAnimation);
				// Reads the animation back from the view so start and stop act on the drawable the
				// view actually holds.
				loadingAnimation = (AnimationDrawable)loadingView.getDrawable();
			}
			loadingView.setVisibility(View.VISIBLE);
			if (!loadingAnimation.isRunning()) {
				loadingAnimation.start();
			}
		} else {
			loadingView.setVisibility(View.GONE);
			if (loadingAnimation != null && loadingAnimation.isRunning()) {
				loadingAnimation.stop();
				for (int i = 0; i < loadingFrames.length; i++) {
					if (loadingFrames[i] != null && !loadingFrames[i].isRecycled()) {
						loadingFrames[i].recycle();
						loadingFrames[i] = null;
					}
				}
				loadingAnimation = null;
			}
		}
	}
	
	/**
	 * The loop runs i = 1, 2, 3 and breaks at 4 because 3 - 4 < 0, so five items give only the
	 * first three names, each led by a space, the prefix string and another space. An empty list
	 * gives an empty summary.
	 */
	final void saveItemSummary() {
		String summary = "";
		// The summary lists at most the first three item names
		for (int i = 1; i <= items.size(); i++) {
			if (3 - i < 0) {
				break;
			}
			summary += " " + getString(R.string.plan_item_prefix) + " " + items.get(i - 1).getName();
		}
		// The stored plan is updated only when index is inside the manager's plan list; planData
		// gets the same text with line breaks turned into spaces.
		if (PlanManager.getInstance().getPlans().size() > index) {
			((PlanItem)PlanManager.getInstance().getPlans().get(index)).setSummary(summary);
			planData.setSummary(summary.replace("\n", " "));
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  { 
        // Back is consumed and routed through the application's finishActivity instead of the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	FeimaorApplication.getInstance().finishActivity(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
	}
	
	@Override
	public final void addNewItem() {
		PlanDetail data = new PlanDetail(0, planData.getId(), "", "", "1", "", "", "", 0);
		PlanManager.getInstance().addPlan(data);
		adapter.addItem(data);
		updateLoading();
		int count = 0;
		for (int i = 0; i < items.size(); i++) {
			count += Integer.parseInt(items.get(i).getCount());
		}
		totalView.setText(String.valueOf(count));
		detailListView.beginRefresh();
		Intent intent = new Intent(this, FMEditPlanDetailActivity.class);
		intent.putExtra("data", data);
		intent.putExtra("planName", planData.getName());
		intent.putExtra("date", planData.getDate());
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			FeimaorApplication.getInstance().finishActivity(this);
			break;
		case R.id.scan:
			Intent intent = new Intent(this, FMCaptureActivity.class);
			// Opens the scanner with the plan id and the fixed "from" value 35 under the standard
			// zxing SCAN action.
			intent.putExtra("from", 35);
			intent.putExtra("id", planData.getId());
			intent.setAction("com.google.zxing.client.android.SCAN");
			startActivity(intent);
			break;
		case R.id.time_layout:
			// An empty date opens the picker straight away. Otherwise the date is parsed as
			// yyyy-MM-dd HH:mm: a past time opens the picker, and a future one first asks for
			// confirmation through ConfirmClickListener, while the disagree button has no
			// listener.
			String time = planData.getDate();
			if (TextUtils.isEmpty(time)) {
				showDatePicker();
				return;
			}
			String pattern = "yyyy-MM-dd HH:mm";
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			ParsePosition pos = new ParsePosition(0);
			Date date = sdf.parse(time, pos);
			Date cur = new Date(System.currentTimeMillis());
			if (cur.after(date)) {
				showDatePicker();
			} else {
				MessageDialog dialog = new MessageDialog(this);
				dialog.setMessage(getString(R.string.plan_expire_prompt));
				dialog.addButton(getString(R.string.agree), new ConfirmClickListener(this));
				dialog.addButton(getString(R.string.disagree), (DialogClickListener) null);
				dialog.show();
			}
			break;
		case R.id.time_key:
			// Tapping the name opens the name editor with the name, the date and this plan's
			// index.
			intent = new Intent(this, FMEditPlanDetailNameActivity.class);
			intent.putExtra("planName", planData.getName());
			intent.putExtra("date", planData.getDate());
			intent.putExtra("index", index);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Does nothing while the list is empty. The guide stays visible until the "planDetailFirst"
	 * flag in the "settings" preferences is true; it defaults to false when absent.
	 */
	final void showGuide() {
		if (items.size() > 0) {
			SharedPreferences pref = getSharedPreferences("settings", Context.MODE_PRIVATE);
			boolean first = pref.getBoolean("planDetailFirst", false);
			if (first) {
				guideLayout.setVisibility(View.GONE);
			} else {
				guideLayout.setVisibility(View.VISIBLE);
				if (guideAnimation == null) {
					guideAnimation = new AnimationDrawable();
					for (int i = 0; i < guideFrames.length; i++) {
						int index = 0;
						if (i == 0) {
							index = R.drawable.guide_1;
						} else if (i == 1) {
							index = R.drawable.guide_2;
						} else if (i == 2) {
							index = R.drawable.guide_3;
						} else if (i == 3) {
							index = R.drawable.guide_4;
						} else if (i == 4) {
							index = R.drawable.guide_5;
						} else if (i == 5) {
							index = R.drawable.guide_6;
						}
						guideFrames[i] = imageLoader.loadBitmap(index);
						// Guide frames last 400 ms each, so a loop of six takes 2.4 seconds.
						guideAnimation.addFrame(new BitmapDrawable(guideFrames[i]), 400);
						guideAnimation.setOneShot(false);
					}
					guideView.setImageDrawable(guideAnimation);
					guideAnimation = (AnimationDrawable)guideView.getDrawable();
				}
				// The animation is started by a runnable posted 10 ms later instead of inline;
				// touching the guide layout is handled by GuideTouchListener2.
				guideView.postDelayed(new GuideStarter(this), 10);
				guideLayout.setOnTouchListener(new GuideTouchListener2(this));
			}
		}
	}
	
	/**
	 * The date picker keeps its default date, and the time picker is set to the current hour and
	 * minute in the default time zone, in 24-hour form. DatePicker months are zero-based, so month
	 * is raised by one for the title and lowered again for init; a picker month of 2 shows as 3.
	 * The built dialog is kept in dateDialog.
	 */
	final void showDatePicker() {
		LayoutInflater factory = LayoutInflater.from(this);
		View dialogView = factory.inflate(R.layout.date_time_layout, null);
		DatePicker datePicker = (DatePicker)dialogView.findViewById(R.id.date);
		TimePicker timePicker = (TimePicker)dialogView.findViewById(R.id.time);
		timePicker.setIs24HourView(true);
		int year = datePicker.getYear();
		int month = datePicker.getMonth() + 1;
		int day = datePicker.getDayOfMonth();
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		datePicker.init(year, month - 1, day, new DateChangeListener(this));
		dateDialog = new AlertDialog.Builder(this).setView(dialogView)
				.setIcon(android.R.drawable.ic_lock_idle_alarm)
				.setTitle(String.valueOf(year) + this.getString(R.string.year)
						+ month + getString(R.string.month) + day
						+ getString(R.string.day))
				.setNegativeButton(getString(R.string.cancel), null)
				.setPositiveButton(getString(R.string.ok), new DateTimeConfirmListener2(this, datePicker, timePicker))
				.show();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		items = PlanManager.getInstance().getDetails(planData.getId());
		detailListView = (ShoppingDetailListView)findViewById(R.id.detail_list);
		Button scan = (Button)findViewById(R.id.scan);
		Button back = (Button)findViewById(R.id.back);
		back.setOnClickListener(this);
		scan.setOnClickListener(this);
		detailListView.setRefreshListioner(this);
		itemListView = detailListView.listView;
        totalView = detailListView.footerText;
        int count = 0;
		for (int i = 0; i < items.size(); i++) {
			count += Integer.parseInt(items.get(i).getCount());
		}
		totalView.setText(String.valueOf(count));
        adapter = new ItemListAdapter(this, items);
        itemListView.setAdapter(adapter);
		itemListView.setOnItemClickListener(new ItemClickListener(this));
		underlineView = (ImageView)findViewById(R.id.underline);
		nameView = (TextView)findViewById(R.id.time_key);
		nameView.setText(planData.getName());
		nameView.setOnClickListener(this);
		// The underline is as wide as the plan name's measured text, with a top margin of 37 dp
		// converted to pixels through the density.
		int width = (int)nameView.getPaint().measureText(planData.getName());
		LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, (int)(37 * screenDensity), 0, 0);
		underlineView.setLayoutParams(params);
		dateView = (TextView)findViewById(R.id.time);
		if (TextUtils.isEmpty(planData.getDate())) {
			dateView.setText(Html.fromHtml("<u>" + getString(R.string.plan_set_alarm) + "</u>"));
		} else {
			String time = planData.getDate();
			String pattern = "yyyy-MM-dd HH:mm";
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			ParsePosition pos = new ParsePosition(0);
			Date date = sdf.parse(time, pos);
			Date cur = new Date(System.currentTimeMillis());
			if (cur.after(date)) {
				dateView.setText(Html.fromHtml("<u>" + getString(R.string.plan_expire) + "</u>"));
			} else {
				String summary = "";
				// Only a 16-character value is reformatted: characters 5-7 and 8-10 give
				// month.day, then a line break, then 11-13 and 14-16 give hour:minute. Any other
				// length leaves the underlined text empty.
				if (time.length() == 16) {
					summary = time.substring(5, 7) + "." + time.substring(8, 10) + "\n";
					summary += time.substring(11, 13) + ":" + time.substring(14, 16);
				}
				dateView.setText(Html.fromHtml("<u>" + summary + "</u>"));
			}
		}
		((LinearLayout)findViewById(R.id.time_layout)).setOnClickListener(this);
		loadingView = (ImageView)findViewById(R.id.loading);
		guideView = (ImageView)findViewById(R.id.guide);
		guideLayout = (RelativeLayout)findViewById(R.id.guide_layout);
		// The loading check runs from a runnable posted 10 ms later, after onResume has returned.
		loadingView.postDelayed(new LoadingStarter(this), 10);
		showGuide();
		// Runs after items is reloaded, so the summary matches the list now on screen.
		saveItemSummary();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the list view's resources, then removes this plan from PlanManager through
		// removeItem.
		detailListView.release();
		PlanManager.getInstance().removeItem(planData);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Listens for the "com.albetra.feimaor" action; each onStart registers a new receiver,
		// which the matching onStop unregisters.
		IntentFilter intent = new IntentFilter();
		intent.addAction("com.albetra.feimaor");
		receiver = new PlanBroadcastReceiver(this);
		registerReceiver(receiver, intent);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}
}
