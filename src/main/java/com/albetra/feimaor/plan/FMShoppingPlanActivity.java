/*
 * Main screen listing the shopping plans kept by PlanManager. It shows a looping placeholder
 * animation when there are none and a guide animation until the "planNameFirst" setting turns
 * true. onCreate wires the adapter, the static handler and the add button, then defers starting
 * the placeholder. Helper classes in the package drive alarms, item sliding and closing through
 * the static methods here. A broadcast receiver for "com.albetra.feimaor" is registered in onStart
 * and unregistered in onStop. addPlan stores a placeholder plan with a generated name, then opens
 * FMEditPlanNameActivity to edit it.
 */
package com.albetra.feimaor.plan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.Mobi.fmutils.bitmap.BitmapLoader;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.model.PlanItem;
import com.albetra.feimaor.view.ShoppingPlanListView;
import com.albetra.feimaor.view.ShoppingPlanRefreshListener;

import java.util.Calendar;
import java.util.TimeZone;

public class FMShoppingPlanActivity extends Activity implements
		ShoppingPlanRefreshListener {

	float density = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;
	int screenWidth = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().widthPixels;
	int screenHeight = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().heightPixels;
	ShoppingPlanListView planListView;
	ListView listView;
	TextView hintView;
	ShoppingPlanAdapter adapter;

	BitmapLoader imageCache;
	RelativeLayout guideLayout;
	ImageView guideImage;
	AnimationDrawable guideAnimation;
	private ImageView emptyImage;
	private AnimationDrawable emptyAnimation;
	private BroadcastReceiver receiver;
	private Button addButton;
	AlertDialog alarmDialog;
	Bitmap bitmap;

	/**
	 * Replaced with a new handler on every onCreate, so it refers to the latest instance.
	 */
	public static Handler handler;
	public static boolean active = false;

	/**
	 * Clearing the field makes the next updateGuide rebuild the guide animation and reload its
	 * frames.
	 */
	static void clearGuideAnimation(FMShoppingPlanActivity activity) {
		activity.guideAnimation = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plan_list);
		FeimaorApplication.getInstance().addActivity(this);
		imageCache = FeimaorApplication.getInstance().getImageLoader();

		RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rl_root);

		// The background depends on the app tag; a null tag would throw here.
		if (FeimaorApplication.getInstance().getAppTag()
				.equals("app1")) {
			rootLayout
					.setBackgroundResource(R.drawable.feimaor_main_background_q);
		} else {
			rootLayout
					.setBackgroundResource(R.drawable.feimaor_main_background_w);
		}

		handler = new ShoppingPlanHandler(this);

		addButton = (Button) findViewById(R.id.add_item_btn);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new AddButtonClickListener(this));

		emptyImage = (ImageView) findViewById(R.id.iv_empty_image);

		guideImage = (ImageView) findViewById(R.id.first_guide);
		guideLayout = (RelativeLayout) findViewById(R.id.rl_guide);

		planListView = (ShoppingPlanListView) findViewById(R.id.plan_listview);
		planListView.setRefreshListioner(this);
		listView = planListView.listView;
		hintView = planListView.tipText;

		adapter = new ShoppingPlanAdapter(this, PlanManager.getInstance().getPlans());
		listView.setAdapter(adapter);

		// The frame arrays are sized to the 6 placeholder and 3 guide frames, and they must exist
		// before updateEmptyAnimation or updateGuide index them.
		emptyFrames = new Bitmap[6];
		guideFrames = new Bitmap[3];

		// Posting defers the runnable until after onCreate returns, on the UI thread.
		emptyImage.postDelayed(new DelayedStartRunnable(this), 10);

		updateGuide();

	}

	/**
	 * Builds the placeholder animation lazily, once per empty period: 6 frames of 200 ms each,
	 * looping every 1.2 s.
	 */
	final void updateEmptyAnimation() {
		if (PlanManager.getInstance().getPlans().size() == 0) {
			if (emptyAnimation == null) {
				emptyAnimation = new AnimationDrawable();

				for (int i = 0; i < emptyFrames.length; i++) {
					int frameId = 0;
					if (i == 0) {
						frameId = R.drawable.shopping_monkey_index_01;
					} else if (i == 1) {
						frameId = R.drawable.shopping_monkey_index_02;
					} else if (i == 2) {
						frameId = R.drawable.shopping_monkey_index_03;
					} else if (i == 3) {
						frameId = R.drawable.shopping_monkey_index_04;
					} else if (i == 4) {
						frameId = R.drawable.shopping_monkey_index_05;
					} else if (i == 5) {
						frameId = R.drawable.shopping_monkey_index_06;
					}

					emptyFrames[i] = imageCache.loadBitmap(frameId);
					emptyAnimation.addFrame(new BitmapDrawable(emptyFrames[i]),
							200);
					emptyAnimation.setOneShot(false);
				}

				// The drawable is read back from the ImageView so the started animation is the one
				// being shown.
				emptyImage.setImageDrawable(emptyAnimation);
				emptyAnimation = (AnimationDrawable) emptyImage.getDrawable();
			}

			emptyImage.setVisibility(View.VISIBLE);
			// Starting only when not already running avoids restarting the loop on every refresh.
			if (!emptyAnimation.isRunning())
				emptyAnimation.start();
		} else {
			emptyImage.setVisibility(View.GONE);
			// Dropping the reference means the next empty state rebuilds the animation and reloads
			// its bitmaps.
			emptyAnimation = null;
		}
	}

	@Override
	public final void addPlan() {

		final String name = PlanManager.getInstance().getNewPlanName();
		
		PlanManager.getInstance();
		String addTime = PlanManager.getCurrentTime();
		PlanItem item = new PlanItem(0, name, 0, addTime, "","");

		// The plan is stored before the user names it. The item travels as the "data" extra, which
		// putExtra only accepts for Serializable or Parcelable objects.
		PlanManager.getInstance().addPlan(item);

		adapter.notifyDataSetChanged();

		updateEmptyAnimation();

		planListView.markPending();
		Intent intent;
		intent = new Intent(this, FMEditPlanNameActivity.class);
		intent.putExtra("data", item);
		startActivity(intent);

	}

	/**
	 * 显示日期时间选择对话框
	 */
	static void showAlarmDialog(FMShoppingPlanActivity activity, int position) {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.plan_alarm_dialog, null);
		DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		timePicker.setIs24HourView(true);
		// The DatePicker starts on today's date and getMonth is 0-based, so March gives 2; the
		// title shows 3, and init gets 2 back. The time pickers start at the current hour and
		// minute in 24-hour form.
		int year = datePicker.getYear();
		int month = datePicker.getMonth() + 1;
		int day = datePicker.getDayOfMonth();
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		datePicker.init(year, month - 1, day, new DateChangedListener(activity));
		// The confirm listener gets both pickers and the list position; cancel just dismisses the
		// dialog.
		activity.alarmDialog = new AlertDialog.Builder(activity)
				.setView(view)
				.setIcon(android.R.drawable.ic_lock_idle_alarm)
				.setTitle(new StringBuilder(String.valueOf(year))
						.append(activity.getString(R.string.date_year))
						.append(month)
						.append(activity.getString(R.string.date_month))
						.append(day)
						.append(activity.getString(R.string.date_day))
						.toString())
				.setNegativeButton(activity.getString(R.string.cancel), null)
				.setPositiveButton(activity.getString(R.string.ok),
						new AlarmConfirmListener(activity, datePicker,
								timePicker, position)).show();
	}

	/**
	 * 滑动列表项
	 */
	static void slideItem(FMShoppingPlanActivity activity, int position,
			int offset) {
		// ListView holds children only for visible rows, so the child index is position minus the
		// first visible position; for position 7 with row 5 first visible, that is child 2.
		if (activity.listView.getAdapter().getCount() > 0) {
			int firstVisiblePosition = activity.listView
					.getFirstVisiblePosition();
			int scrollY = activity.listView.getChildAt(
					position - firstVisiblePosition).getScrollY();
			activity.planListView.setSlideMode("slide_left");
			TranslateAnimation animation = new TranslateAnimation(0.0f,
					offset, scrollY, scrollY);
			animation.setDuration(400);
			if (activity.listView.getChildAt(position - firstVisiblePosition) != null) {
				View childAt = activity.listView.getChildAt(position
						- firstVisiblePosition);
				if (childAt != null) {
					RelativeLayout itemLayout = (RelativeLayout) childAt
							.findViewById(R.id.rl_root);
					itemLayout.setBackgroundResource(R.drawable.plan_item_slide_bg);
					itemLayout.startAnimation(animation);
					TranslateAnimation iconAnimation = new TranslateAnimation(
							0.0f, offset, scrollY, scrollY);
					iconAnimation.setDuration(400);
					// A positive offset animates the right-side icon and a negative one the
					// left-side icon, both over the same 400 ms as the row.
					if (offset > 0) {
						((ImageView) childAt.findViewById(R.id.iv_slide_right))
								.setAnimation(iconAnimation);
					} else {
						((ImageView) childAt.findViewById(R.id.iv_slide_left))
								.setAnimation(iconAnimation);
					}
				}
			}
			animation.setAnimationListener(new SlideAnimationListener(
					activity, position));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes through FeimaorApplication, the same path as closeActivity, and the key
			// counts as handled.
			FeimaorApplication.getInstance().finishActivity(this);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Acts only when at least one plan exists. It shows the looping three-frame guide, at 400 ms
	 * per frame, until the planNameFirst setting is true. With no plans the guide's visibility is
	 * left as it is.
	 */
	final void updateGuide() {
		if (PlanManager.getInstance().getPlans().size() > 0) {
			SharedPreferences settings = getSharedPreferences("settings",
					MODE_PRIVATE);

			if (!settings.getBoolean("planNameFirst", false)) {
				guideLayout.setVisibility(View.VISIBLE);

				if (guideAnimation == null) {
					guideAnimation = new AnimationDrawable();

					for (int i = 0; i < guideFrames.length; i++) {
						int frameId = 0;
						if (i == 0) {
							frameId = R.drawable.shopping_first_guide_q;
						} else if (i == 1) {
							frameId = R.drawable.shopping_first_guide_q_01;
						} else if (i == 2) {
							frameId = R.drawable.shopping_first_guide_q_02;
						}

						guideFrames[i] = imageCache.loadBitmap(frameId);
						guideAnimation.addFrame(
								new BitmapDrawable(guideFrames[i]), 400);
						guideAnimation.setOneShot(false);
					}

					guideImage.setImageDrawable(guideAnimation);
					guideAnimation = (AnimationDrawable) guideImage
							.getDrawable();
				}

				guideImage.postDelayed(new GuideAnimationRunnable(this), 10);

				guideLayout
						.setOnTouchListener(new GuideTouchListener(this));
			} else {
				guideLayout.setVisibility(View.GONE);
			}
		}
	}

	static void closeActivity(FMShoppingPlanActivity activity) {
		FeimaorApplication.getInstance().finishActivity(activity);
	}

	private Bitmap[] emptyFrames;

	private Bitmap[] guideFrames;

	@Override
	public void onResume() {
		super.onResume();

		// Refreshes the list on every return to this screen, so plan changes made while it was in
		// the background show up.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Releases the custom list view and drops the adapter when the activity is destroyed.
		this.planListView.release();
		adapter = null;
	}

	@Override
	protected void onStart() {
		super.onStart();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.albetra.feimaor");
		// A new receiver is created on each start; it must stay paired with the unregister in
		// onStop, or unregisterReceiver would throw for an unknown receiver.
		receiver = new PlanChangeReceiver(this);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}

}
