/*
 * Shows one shopping plan's items; the plan comes from saved state or the launching intent. Each
 * onResume reloads the plan's details from ShoppingPlanManager, rebuilds the list, item total and
 * reminder label, and rewrites the plan's short summary. Pulling the list down stores a blank item
 * and opens FMEditPlanDetailActivity for it. Any RESULT_OK activity result makes the next onResume
 * add one more blank item. The static uiHandler and a broadcast receiver, registered only between
 * onStart and onStop, let other code reach this screen, and onDestroy writes the plan back to the
 * database.
 */
package com.albetra.plan;

import a_vcard.android.text.TextUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.Mobi.fmutils.image.BitmapHelper;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.compare.FMCaptureActivity;
import com.albetra.entity.FMShoppingPlanDetailEntity;
import com.albetra.entity.FMShoppingPlanEntity;
import com.albetra.view.BlurAnimations;
import com.albetra.view.BlurCircle;
import com.albetra.view.CustomDialog;
import com.albetra.view.ShoppingDetailListView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class FMShoppingPlanDetailActivity extends BaseActionBarActivity implements View.OnClickListener, 
		ShoppingDetailListView.RefreshListener {
	
	//拖拽刷新
	ShoppingDetailListView shoppingListView;

	//购物计划名字
	TextView titleView;
	//购物计划时间
	TextView timeView;
	/**
	 * Overlay holding the first-run hint; showTipIfNeeded shows it and hands its touches to
	 * PlanDetailHintDismissListener.
	 */
	RelativeLayout tipLayout;
	//购物计划列表
	ListView itemList;
	//物品总数
	TextView totalView;
	//购物计划item的adapter
	ShoppingPlanDetailAdapter adapter;

	//购物计划实体类
	FMShoppingPlanEntity planEntity;
	//购物计划详细实体类
	List<FMShoppingPlanDetailEntity> details;

	/**
	 * Position of this plan in ShoppingPlanManager's plan list; updatePlanDetail checks it against
	 * the list size before writing the summary there.
	 */
	int planIndex;

	//提示的圈圈
	private BlurCircle gifView;
	BlurCircle tipView;

	private Bitmap[] gifFrames;
	private Bitmap[] previewFrames;
	
	/**
	 * Static, so other classes can post to this screen; every onCreate replaces it with a handler
	 * bound to the newest instance.
	 */
	public static Handler uiHandler;
	Bitmap planBitmap;
	private BroadcastReceiver refreshReceiver;

	//购物计划物品数量
	public static int itemCount;
	
	BitmapHelper dataHelper;

	 //日期选择对话框
	   AlertDialog timePickerDialog;
	   /**
	    * Set by onActivityResult on RESULT_OK and consumed by the next onResume, which adds a
	    * blank item and clears the flag.
	    */
	   private boolean isScan;

	/**
	 * Screen metrics are read once at construction; onCreate sizes the root layout to exactly this
	 * width and height.
	 */
	int screenWidth = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().widthPixels;
	int screenHeight= FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().heightPixels;
	float screenDensity= FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().density;
	
	/**
	 * Restores the plan and index from saved state when present, otherwise from the intent extras
	 * parentData and index (default 0). Views are bound later, by initViews from onResume, not
	 * here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_plan_detail);
		dataHelper = FmTmApplication.getInstance().getBitmapCache();
		FmTmApplication.getInstance().addActivity(this);
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main);
		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
		mainLayout.setLayoutParams(mainParams);
		if (savedInstanceState != null) {
			planEntity = (FMShoppingPlanEntity) savedInstanceState.getSerializable("parentData");
			planIndex = savedInstanceState.getInt("index");
		} else {
			Intent intent = getIntent();
	        planEntity = (FMShoppingPlanEntity) intent.getSerializableExtra("parentData");
	        planIndex = intent.getIntExtra("index", 0);
		}
        uiHandler = new PlanDetailHandler(this);
        gifFrames = new Bitmap[6];
        previewFrames = new Bitmap[6];
        
        setMiddleView(FmTmApplication.getInstance().createTitleView(getString(R.string.shopping_list)));
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("parentData", planEntity);
		outState.putInt("index", planIndex);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			isScan = true;
		}
	}
	
	/**
	 * Runs on every onResume. It reloads the details so edits made in other screens appear,
	 * rebinds the pull-down list, total, title and reminder label, and then posts
	 * PlanDetailRefreshTask after 10 ms.
	 */
	private void initViews() {

		details = ShoppingPlanManager.getInstance().loadPlanDetails(planEntity.getId() );

		shoppingListView = (ShoppingDetailListView) findViewById(R.id.listview);

		Button scan= (Button) findViewById(R.id.scan);
		scan.setOnClickListener(this);
		shoppingListView.setRefreshListioner(this);
		itemList = shoppingListView.listView;
		totalView = shoppingListView.totalView;

		// Each item's number is a string parsed as an int, and a non-numeric value throws
		// NumberFormatException; numbers 1, 2 and 3 give a total of 6.
		int totalNum = 0;
		for (int i = 0; i < details.size(); i++) {
			totalNum += Integer.parseInt(details.get(i).getNumber());
		}
		totalView.setText(""+totalNum);

		adapter = new ShoppingPlanDetailAdapter(this, details);
		itemList.setAdapter(adapter);
		itemList.setOnItemClickListener(new PlanDetailItemClickListener(this));
		Resources resources = getResources();

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(planEntity.getPlanName());
		titleView.setOnClickListener(this);
		int width = (int) titleView.getPaint().measureText(planEntity.getPlanName());
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.setMargins(0, (int) (37 * screenDensity), 0, 0);

		timeView = (TextView) findViewById(R.id.time);

		// An empty date shows an underlined set prompt with the closed-timer icon; otherwise the
		// open-timer icon is shown with either the due text or the time.
		if (TextUtils.isEmpty(planEntity.getDate())) {
			timeView.setText(Html.fromHtml("<u>" + getString(R.string.FMEditPlanDetailActivity_set) + "</u>"));
			Drawable drawable = resources.getDrawable(R.drawable.btn_closetimer);
			timeView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		} else {
			String dateStr = planEntity.getDate();
			//只显示有效显示时间
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Stored dates follow yyyy-MM-dd HH:mm. Once the current time is past the reminder,
			// the due text replaces the time.
			Date date = format.parse(dateStr, new ParsePosition(0));
			Date nowDate = new Date(System.currentTimeMillis());
			if (nowDate.after(date)) {
				timeView.setText(Html.fromHtml("<u>" + getString(R.string.FMShoppingPlanDetailActivity_due) + "</u>"));
			} else {
				String dateStr1 = "";
				// Only a full 16-character value is reformatted: month and day (characters 5-6 and
				// 8-9) become M.D on one line, and hour and minute (11-12 and 14-15) go on the
				// next. Any other length leaves the label empty.
				if (dateStr.length() == 16) {
					dateStr1 = dateStr.substring(5, 7) + "." + dateStr.substring(8, 10) + "\n" + dateStr.substring(11, 13) + ":" + dateStr.substring(14, 16);
				}
				timeView.setText(Html.fromHtml("<u>" + dateStr1 + "</u>"));
			}
			Drawable drawable = resources.getDrawable(R.drawable.btn_opentimer);
			timeView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
		timeView.setOnClickListener(this);

		gifView = (BlurCircle) findViewById(R.id.gif);

		tipView = (BlurCircle) findViewById(R.id.tip);
		tipLayout = (RelativeLayout) findViewById(R.id.tipLayout);

		// Posted on gifView with a 10 ms delay, so the task runs on the UI thread after initViews
		// has returned.
		gifView.postDelayed(new PlanDetailRefreshTask(
				FMShoppingPlanDetailActivity.this), 10);

	}

	/**
	 * Publishes the item count to the static itemCount. When the plan has no items it shows the
	 * blur-circle animation as an empty hint; otherwise it stops and hides the animation.
	 */
	final void updateEmptyState() {
		itemCount = details.size();
		if(details.size() == 0){
			gifView.setVisibility(View.VISIBLE);
			Animation blur = BlurAnimations.createBlurCircleAnimation(gifView, false);
			gifView.startAnimation(blur);
		}else{
			gifView.clearAnimation();
			gifView.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds the summary from at most the first three item names, each preceded by a separator
	 * string. The loop visits every item, but count - i >= 0 holds only for i up to 3, so five
	 * items contribute only items 1 to 3.
	 */
	final void updatePlanDetail() {
		String detail = "";
		int count = 3;
		int detailsize = details.size();
		for (int i = 1; i <= detailsize; i++) {
			if (count - i >= 0) {
				detail = detail + " " + getString(R.string.FMShoppingPlanDetailActivity_point) + " " + details.get(i - 1).getGoodsName();
			}
		}

		// Written to the shared list only while planIndex still lies inside it. The list entry
		// keeps any line breaks, while planEntity gets them replaced by spaces.
		if (ShoppingPlanManager.getInstance().getPlans().size() > planIndex) {

			ShoppingPlanManager.getInstance().getPlans().get(planIndex).setDetail(detail);
			planEntity.setDetail(detail.replace("\n", " "));
		}

	}
	
	/**
	 * Back leaves through exit() and is consumed; every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exit();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	/* 拖拽刷新 */
	@Override
	public void onRefresh() {
		//物品个数相应加1，名字、单位、数量、品牌等全是空值
		FMShoppingPlanDetailEntity detail = new FMShoppingPlanDetailEntity(
				0, planEntity.getId(), "", "", "1", "", "", "", 0);
		//插入数据库
		ShoppingPlanManager.getInstance().addPlanDetail(detail);
		//adapter使用并刷新
		adapter.addItem(detail);
		// Reached when the list is pulled down. A blank item with number 1 has just been stored
		// and added to the adapter, so the empty hint and the total are refreshed before the
		// editor opens.
		updateEmptyState();
		int totalNum = 0;
		for (int i = 0; i < details.size(); i++) {
			totalNum += Integer.parseInt(details.get(i).getNumber());
		}
		totalView.setText(""+totalNum);
		//进入物品编辑界面,并传出对应的参数
		shoppingListView.refresh();
		// The editor receives the new item, the plan name and the plan date. It is started for a
		// result, so an OK result sets isScan.
		Intent intent = new Intent(this, FMEditPlanDetailActivity.class);
		intent.putExtra("data", detail);
		intent.putExtra("planName", planEntity.getPlanName());
		intent.putExtra("date", planEntity.getDate());
		startActivityForResult(intent,0);
	}

	/**
	 * OnClickListener
	 */
	@Override
	public void onClick(View v) {
		// Tapping the time label opens the picker when no date is set or the set date has passed;
		// a still-valid reminder instead asks for confirmation, with PlanDetailUpdateListener on
		// the yes button. The scan button opens FMCaptureActivity with the extra from=35 and the
		// plan id.
		Intent intent;
		switch (v.getId()) {
		case R.id.time :
			String date = planEntity.getDate();
			if (TextUtils.isEmpty(date)) {
				//弹出日期,时间
				showTimePicker();
			} else {
				//表示已经设置过日期,时间，直接弹出提示框
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date date2 = format.parse(date, new ParsePosition(0));
				Date nowDate = new Date(System.currentTimeMillis());
				if(nowDate.after(date2))
				{
					showTimePicker();//如果设置日期过期了，重新选择时间
				}
				else
				{
					CustomDialog dialog = new CustomDialog(FMShoppingPlanDetailActivity.this);
					dialog.setMessage(getString(R.string.FMShoppingPlanDetailActivity_setok_tip));
					dialog.setLeftButton(getString(R.string.no), null);
					dialog.setRightButton(getString(R.string.yes), new PlanDetailUpdateListener(this));
					dialog.show();
				}
			}
			break;
		case R.id.scan:
			intent=new Intent(this,FMCaptureActivity.class);
			intent.putExtra("from", 35);
			intent.putExtra("id", planEntity.getId());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Shows the first-run hint only when the plan has items and the settings flag planDetailFirst
	 * is still false. Once the flag is true, the hint is stopped and hidden.
	 */
	final void showTipIfNeeded() {
		if(details.size()>0){
			if (getSharedPreferences("settings", MODE_PRIVATE).getBoolean("planDetailFirst", false)) {
				tipView.clearAnimation();
		        tipLayout.setVisibility(View.GONE);
			} else{
				tipLayout.setVisibility(View.VISIBLE);
				Animation blur = BlurAnimations.createBlurCircleAnimation(tipView, true);
				tipView.startAnimation(blur);
				tipLayout.setOnTouchListener(new PlanDetailHintDismissListener(this));
			}
		}
	}

	// 显示日期
	final void showTimePicker() {
		//从日期控件中取当前的年月日
		final LayoutInflater inflater = LayoutInflater.from(FMShoppingPlanDetailActivity.this);
		// The picker starts at the date picker's own initial date and at the current hour and
		// minute in the default time zone, shown in 24-hour form.
		final View dateAndTime = inflater.inflate(R.layout.date_and_time, null);
		DatePicker datePicker = (DatePicker)dateAndTime.findViewById(R.id.date);
		TimePicker timePicker = (TimePicker)dateAndTime.findViewById(R.id.time);
		timePicker.setIs24HourView(true);
		// getMonth is zero-based, so month holds the 1-based value used in the title and is turned
		// back with month - 1 for init.
		int year = datePicker.getYear();
        int month = datePicker.getMonth() + 1;
        int day = datePicker.getDayOfMonth();
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        datePicker.init(year, month - 1, day, new PlanDetailDateChangedListener(this));

        AlertDialog.Builder ad = new AlertDialog.Builder(FMShoppingPlanDetailActivity.this);
        // The dialog is kept in timePickerDialog and titled the same way as the date listener's
        // title. Only the set button has a handler, PlanTimerConfirmListener, which reads both
        // pickers.
        timePickerDialog = ad.setView(dateAndTime).setIcon(android.R.drawable.ic_lock_idle_alarm).setTitle(year + getString(R.string.year) + month + getString(R.string.month) + day + getString(R.string.day)).setNegativeButton(getString(R.string.cancel), null).setPositiveButton(getString(R.string.set), new PlanTimerConfirmListener(this, datePicker, timePicker)).show();
	}


	/**
	 * Every resume rebuilds the views and the summary, creating a new adapter over freshly loaded
	 * details. The isScan branch then appends a blank item and hands it to
	 * PlanDetailScrollListener, which acts once the list scrolls to the top.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initViews();
		updatePlanDetail();

		if(isScan){
			//物品个数相应加1，名字、单位、数量、品牌等全是空值
			FMShoppingPlanDetailEntity detail = new FMShoppingPlanDetailEntity(
					0, planEntity.getId(), "", "", "1", "", "", "", 0);
			//插入数据库
			ShoppingPlanManager.getInstance().addPlanDetail(detail);
			//adapter使用并刷新
			adapter.addItem(detail);
			adapter.notifyDataSetChanged();
			int totalNum = 0;
			for (int i = 0; i < details.size(); i++) {
				totalNum += Integer.parseInt(details.get(i).getNumber());
			}
			totalView.setText(""+totalNum);
			itemList.setOnScrollListener(new PlanDetailScrollListener(this, detail));
			itemList.smoothScrollToPosition(0);
			// Cleared so each OK result adds only one blank item.
			isScan=false;
		}
	}

	/**
	 * Releases the pull-down list and saves the plan entity, including the summary set by
	 * updatePlanDetail.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		shoppingListView.release();
		ShoppingPlanManager.getInstance().updatePlanInDb(planEntity);
	}

	/**
	 * The receiver listens for the com.albetra.feimaor action only while the activity is started.
	 * onStop unregisters this same instance, so the two calls must stay paired.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.albetra.feimaor");
		refreshReceiver = new PlanDetailBackgroundReceiver(this);
		registerReceiver(refreshReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(refreshReceiver);
	}
	
	/**
	 * The action bar home button leaves through exit(), like the back key.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			exit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void changeSkin() {
	}
}
