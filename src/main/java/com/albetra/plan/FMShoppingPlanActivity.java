/*
 * Runs the shopping-plan list screen: a ShoppingPlanListView hosts a ListView whose PlanAdapter is
 * backed by ShoppingPlanManager's shared plan list. A pull-to-refresh callback creates a new blank
 * plan and opens the name editor. While a plan-name field in the adapter has focus, the next touch
 * anywhere commits the edited name and is consumed. An animated BlurCircle marks the empty state,
 * and a hint layout is shown until the "planNameFirst" preference is set. A broadcast receiver is
 * registered in onStart and unregistered in onStop. Deletion slides the row sideways and hands the
 * rest of the work to RemoveAnimationListener.
 */
package com.albetra.plan;

import a_vcard.android.text.TextUtils;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.Mobi.fmutils.image.BitmapHelper;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.FMShoppingPlanEntity;
import com.albetra.view.BlurAnimations;
import com.albetra.view.BlurCircle;
import com.albetra.view.ShoppingPlanListView;
import com.albetra.view.TextToast;
import com.tendcloud.tenddata.TCAgent;

import java.util.Calendar;
import java.util.TimeZone;

public class FMShoppingPlanActivity extends BaseActionBarActivity implements
		ShoppingPlanListView.RefreshListener {
	static final String TAG = FMShoppingPlanActivity.class.getSimpleName();
	/**
	 * Static, so other classes can reach it; each onCreate replaces it with a PlanHandler bound to
	 * the newest instance.
	 */
	public static Handler handler;
	
	// 是否需要刷新
	public static boolean needRefresh = false;

	// 控件
	private ShoppingPlanListView planListView;
	ListView listView;
	private TextView emptyView;
	PlanAdapter adapter;
	private BlurCircle loadingView;

	AnimationDrawable tipAnimation;
	// 尺寸相关
	float density = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().density;
	int screenWidth = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().widthPixels;
	int screenHeight = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().heightPixels;
	Bitmap bitmap;
	// 其他
	BitmapHelper bitmapLoader;
	private final DataSetObserver dataObserver;
	private Bitmap[] frames;
	private BroadcastReceiver refreshReceiver;
	View addButton;
	RelativeLayout tipLayout;
	private Bitmap[] tipFrames;
	AlertDialog dialog;

	/**
	 * 构造
	 */
	public FMShoppingPlanActivity() {
		// The observer is created in the constructor because the field is final.
		dataObserver = new PlanDataObserver(this);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.shopping_plan_list);
		FmTmApplication.getInstance().addActivity(this);
		bitmapLoader = FmTmApplication.getInstance().getBitmapCache();
		handler = new PlanHandler(this);
		initViews();
		addButton = findViewById(R.id.add);
		addButton.setOnClickListener(new AddPlanClickListener(this));
		planListView.setOnDispatchKeyEventPreImeListener(new PlanNameKeyListener(this));
		setMiddleView(FmTmApplication.getInstance().createTitleView(getString(R.string.FMShoppingPlanManager_text)));
	}


	/**
	 * 正在编辑计划名时，点击其他地方保存名字并结束编辑
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 点击其他地方取消playname
		if (adapter.focusedView != null && adapter.focusedView.hasFocus()) {
			// 输入的名字
			String planName = ((TextView) adapter.focusedView).getText().toString();
			// 没有文字时，使用默认名字
			if (TextUtils.isEmpty(planName)) {
				// An empty name is replaced by a generated default, and the field shows it before
				// the checks below run.
				planName = ShoppingPlanManager.getInstance().generatePlanName();
				((TextView) adapter.focusedView).setText(planName);
			}

			// Nothing is saved when the name is unchanged; the keyboard is still hidden and focus
			// is cleared.
			if (!planName.equals(((FMShoppingPlanEntity) ShoppingPlanManager.getInstance().getPlans()
					.get(adapter.focusedPosition)).getPlanName())) {

				// 判断是否已经存在了同名
				if (ShoppingPlanManager.getInstance().hasPlanName(planName)
						&& ShoppingPlanManager.getInstance().getPlans().size() > 1) {
					// Duplicates are rejected only when more than one plan exists. For example,
					// renaming plan "B" to "A" while "A" exists shows this toast, and returning
					// true keeps the field focused for another try.
					TextToast.makeTextToast(adapter.focusedView.getContext(),
							getString(R.string.FMEditPlanDetailNameActivity_name_exist),
							Toast.LENGTH_LONG).show();
					return true;
				}
				FMShoppingPlanEntity entity = (FMShoppingPlanEntity) ShoppingPlanManager.getInstance().getPlans().get(adapter.focusedPosition);
				String oldName = entity.getPlanName();
				// 设置名字
				entity.setPlanName(planName);
				// 保存修改
				if (!ShoppingPlanManager.getInstance().updatePlanInDb(entity)) {
					// When saving to the database fails, the in-memory name is restored so the
					// list and the database agree.
					entity.setPlanName(oldName);
					TextToast.makeTextToast(adapter.focusedView.getContext(), getString(R.string.FMEditPlanDetailNameActivity_input_fail),
							Toast.LENGTH_LONG).show();
					return true;
				} else {
					((FMShoppingPlanEntity) ShoppingPlanManager.getInstance().getPlans()
							.get(adapter.focusedPosition)).setPlanName(planName);
				}
			}

			// 隐藏输入法
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// After a commit, or when nothing changed, the keyboard is hidden, focus is cleared
			// and the touch is consumed, so it does not also reach the view underneath.
			imm.hideSoftInputFromWindow(adapter.focusedView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// 去掉焦点
			adapter.focusedView.clearFocus();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		loadingView = (BlurCircle) findViewById(R.id.gif);
		tipLayout = (RelativeLayout) findViewById(R.id.tipLayout);
		planListView = (ShoppingPlanListView) findViewById(R.id.listview);
		planListView.setRefreshListioner(this);
		// The list and its empty-state view are owned by ShoppingPlanListView; this activity only
		// attaches the adapter to them.
		listView = planListView.listView;
		emptyView = planListView.planName;
		adapter = new PlanAdapter(this,
				ShoppingPlanManager.getInstance().getPlans());
		listView.setAdapter(adapter);

		// Frame arrays are allocated empty here. showTipIfNeeded fills tipFrames with decoded
		// bitmaps.
		frames = new Bitmap[6];
		tipFrames = new Bitmap[3];

		// 如果没有任何可以用的选项
		updateEmptyState();

		// 显示提示动画
		showTipIfNeeded();
	}

	/**
	 * 没有任何计划时显示动画，否则隐藏
	 */
	final void updateEmptyState() {
		// Called from initViews, refreshPlans and onRefresh, so the animation follows every change
		// in the plan count made here.
		if (ShoppingPlanManager.getInstance().getPlans().size() == 0) {
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(BlurAnimations.createBlurCircleAnimation(loadingView, false));
		} else {
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * After a plan is deleted: the empty-list animation comes back when none is left.
	 */
	final void refreshPlans() {
		updateEmptyState();
	}

	/**
	 * 改变皮肤
	 */
	@Override
	public void changeSkin() {
	}

	@Override
	public void onRefresh() {
		// The new plan has id 0, an empty name and the current date and time. The editor then
		// receives it through the "data" extra.
		FMShoppingPlanEntity entity = new FMShoppingPlanEntity(0, "", 0,
				ShoppingPlanManager.getInstance().getCurrentDateTime(), "",
				"");
		ShoppingPlanManager.getInstance().addPlan(entity);
		adapter.notifyDataSetChanged();
		// 如果没有任何可以用的选项
		updateEmptyState();
		// Collapses the pull header after the plan has been added and the list redrawn.
		planListView.resetHead();
		Intent intent = new Intent(this, FMEditPlanNameActivity.class);
		intent.putExtra("data", entity);
		startActivity(intent);
	}

	/**
	 * 设置提醒时间
	 * 
	 * @param position
	 */
	final void showDateTimeDialog(final int position) {
		// 购物清单页-设置提醒时间
		TCAgent.onEvent(this, "FMShoppingPlanActivity_setTime");
		com.umeng.analytics.MobclickAgent.onEvent(this, "ShopPlan_setTime");

		final View timeDateDlg = LayoutInflater.from(this).inflate(R.layout.date_and_time, null);
		DatePicker datePicker = (DatePicker) timeDateDlg.findViewById(R.id.date);
		TimePicker timePicker = (TimePicker) timeDateDlg.findViewById(R.id.time);
		timePicker.setIs24HourView(true);

		// 日期
		int year = datePicker.getYear();
		// DatePicker months are zero-based. The value is shifted to 1–12 for the title, and
		// shifted back for init.
		int month = datePicker.getMonth() + 1;
		int day = datePicker.getDayOfMonth();
		// 时间
		Calendar c = Calendar.getInstance(TimeZone.getDefault());
		// The time picker starts at the current wall-clock hour and minute in the default time
		// zone, in 24-hour form.
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);

		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(min);

		// 添加日期监听
		datePicker.init(year, month - 1, day,
				new DatePickerChangeListener(this));

		// 设置提示
		dialog = new AlertDialog.Builder(this)
				.setView(timeDateDlg)
				.setIcon(android.R.drawable.ic_lock_idle_alarm)
				.setTitle(year + getString(R.string.year) + month +getString(R.string.month) + day + getString(R.string.day))
				.setNegativeButton(getString(R.string.cancel), null)
				.setPositiveButton(
						getString(R.string.set),
						new SetTimeClickListener(this, datePicker, timePicker,
								position)).show();
	}

	/**
	 * 删除
	 * 
	 * @param position
	 * @param width
	 */
	final void animateDelete(final int position, int width) {
		int count = listView.getAdapter().getCount();
		if (count > 0) {
			// 获取起始和结束位置
			int firstVisibleItem = listView.getFirstVisiblePosition();
			// Rows are addressed by their offset from the first visible position, since the
			// ListView only holds children for visible rows.
			int start = listView.getChildAt(position - firstVisibleItem).getScrollY();
			// 播放声音
			planListView.playSound("slide_left");
			// Slides horizontally by width over 400 ms. The sign of width decides the direction
			// and which delete icon moves with the row.
			TranslateAnimation at = new TranslateAnimation(0, width, start, start);
			at.setDuration(400);
			if (listView.getChildAt(position - firstVisibleItem) != null) {
				View view = listView.getChildAt(position - firstVisibleItem);
				if (view != null) {
					RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.main);
					rl.setBackgroundResource(R.drawable.bg_planitem_del);
					rl.startAnimation(at);
					TranslateAnimation at2 = new TranslateAnimation(0, width, start, start);
					at2.setDuration(400);
					if (width > 0) {
						((ImageView) view.findViewById(R.id.delete)).setAnimation(at2);
					} else {
						((ImageView) view.findViewById(R.id.delete2)).setAnimation(at2);
					}
				}
			}
			// Removal of the plan at position is left to RemoveAnimationListener, which reacts to
			// the end of this animation.
			at.setAnimationListener(new RemoveAnimationListener(this, position));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here and not passed on: an analytics event is logged, then exit() is
		// called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			com.umeng.analytics.MobclickAgent.onEvent(this, "BackShopPlanController");
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final void showTipIfNeeded() {
		if (ShoppingPlanManager.getInstance().getPlans().size() > 0) {
			SharedPreferences sp = getSharedPreferences("settings",
					Context.MODE_PRIVATE);
			// The hint stays hidden once "planNameFirst" is true in the "settings" preferences. It
			// is only considered at all when at least one plan exists.
			if (sp.getBoolean("planNameFirst", false)) {
				tipLayout.setVisibility(View.GONE);
			} else {
				tipLayout.setVisibility(View.VISIBLE);
				if (tipAnimation == null) {
					// Builds a looping frame animation from the three hint drawables, 400 ms per
					// frame. This is skipped while tipAnimation is non-null.
					AnimationDrawable frameAnimation = new AnimationDrawable();
					for (int i = 0; i < tipFrames.length; i++) {
						int id = 0;
						if (i == 0) {
							id = R.drawable.plan_tip1;
						} else if (i == 1) {
							id = R.drawable.plan_tip2;
						} else if (i == 2) {
							id = R.drawable.plan_tip3;
						}
						tipFrames[i] = bitmapLoader.loadBitmap(id);
						frameAnimation.addFrame(new BitmapDrawable(tipFrames[i]), 400);
						frameAnimation.setOneShot(false);
					}
				}
				// Touches on the hint layout go to HintTouchListener.
				tipLayout.setOnTouchListener(new HintTouchListener(this));
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			com.umeng.analytics.MobclickAgent.onEvent(this, "BackShopPlanController");
			com.umeng.analytics.MobclickAgent.onEvent(this, "ShopPlanToHome");
			exit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows from the shared plan list on every resume and re-enables the add
		// button.
		adapter.notifyDataSetChanged();
		addButton.setEnabled(true);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 释放资源
		planListView.release();
		adapter = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver listens for the "com.albetra.feimaor" action. Registering it in onStart and
		// unregistering it in onStop keeps the two calls paired on every start/stop cycle.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.albetra.feimaor");
		refreshReceiver = new BackgroundReceiver(this);
		registerReceiver(refreshReceiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(refreshReceiver);
	}
}
