/*
 * Runs the barcode scanner screen on top of ZXing's CaptureActivity and sends each decoded code on
 * to the matching follow-up. onCreate reads the entry mode (35 means a shopping plan, given by
 * planId), the sound and vibration switches and the location. initCamera only stores the surface
 * holder and starts a repeating timer task, and finishCameraInit later opens the camera with that
 * holder and lays out the controls. handleDecodeInternally puts the decoded text in the shared
 * result field, saves history and picks a path. Product codes go to a plan lookup or price
 * comparison, and other codes go to a text page or straight into the plan.
 */
package com.albetra.compare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.image.BitmapHelper;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.camera.CameraManager;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.FMComparePriceEntity;
import com.albetra.entity.FMHistoryBarcodeEntity;
import com.albetra.entity.FMShoppingPlanDetailEntity;
import com.albetra.entity.Location;
import com.albetra.mine.history.FMBarcodeHistoryActivity;
import com.albetra.mine.history.HistoryManager;
import com.albetra.parity.FMComparePriceActivity;
import com.albetra.plan.ShoppingPlanManager;
import com.albetra.view.TextToast;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

import org.json.JSONObject;

public class FMCaptureActivity extends CaptureActivity implements View.OnClickListener {

	/**
	 * Replaced with a new CaptureHandler in every onCreate; being static, it refers to the most
	 * recently created instance.
	 */
	public static Handler handler;
	private RequestQueue mRequestQueue;
	private BitmapHelper mBitmapHelper;
	/**
	 * Created once in initCamera; the null check there keeps repeated surface callbacks from
	 * scheduling a second repeating task.
	 */
	Timer timer;
	private RelativeLayout eofmiui;
	private ImageView tip;
	/**
	 * Static copy of the "config" value from the Camera_Config preferences, refreshed in
	 * finishCameraInit; initViews shows the prompt overlay when it is 1 and resetConfig stores 0
	 * again.
	 */
	static int configState = 0;
	
	private boolean isOpenSound;
	private boolean isOpenShake;
	private ImageView soundImgView;
	private ImageView quakeImgView;
	private double latitude;
	private double longitude;

	/**
	 * Display metrics read once at construction; density turns the constants 46.66, 47 and 50 into
	 * pixels for the layout math in finishCameraInit.
	 */
	private float density = FmTmApplication.getInstance().getFmUtil()
			.getDisplayMetrics().density;
	private int screenWidth = FmTmApplication.getInstance().getFmUtil()
			.getDisplayMetrics().widthPixels;
	private int screenHeight = FmTmApplication.getInstance().getFmUtil()
			.getDisplayMetrics().heightPixels;
	// 手电筒
	private ImageButton flight;
	/**
	 * Mirrors whether the torch was last switched on from this screen; onClick and onPause change
	 * it together with setTorch.
	 */
	private boolean lightOn = false;
	// 切换界面
	private Bitmap resetBit = null;
	// 跳转设置界面
	private RelativeLayout setLayout;
	private Bitmap setBit = null;
	// 跳转到从图片识别
	private Bitmap fromPicBit = null;
	private ProgressBar loadBar;
	SharedPreferences sp;
	/**
	 * Entry mode from the "from" extra, -1 when absent; 35 routes scans into the shopping plan
	 * planId, any other value into price comparison.
	 */
	private int FROM;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only landscape is accepted; finish() takes effect after onCreate returns, so the setup
		// below still runs.
		if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			finish();
		}
		setContentView(R.layout.activity_sora);
		mRequestQueue = RequestFactory.newRequestQueue(this);
		mBitmapHelper = FmTmApplication.getInstance().getBitmapCache();
		FmTmApplication.getInstance().addActivity(this);

		loadBar = (ProgressBar) findViewById(R.id.loadBar);
		sp = getSharedPreferences("Camera_Config",
				Context.MODE_PRIVATE);
		setBit = mBitmapHelper.getBitmap(R.drawable.icon_settings);
		resetBit = mBitmapHelper.getBitmap(R.drawable.icon_return);
		fromPicBit = mBitmapHelper.getBitmap(R.drawable.picture);

		handler = new CaptureHandler(this);

		Intent intent = getIntent();
		// Restored state is preferred over the launching intent, so mode and plan id survive
		// recreation; onSaveInstanceState writes both keys.
		if (savedInstanceState != null) {
			FROM = savedInstanceState.getInt("from");
		} else {
			FROM = intent.getIntExtra("from", -1);
		}
		// planId is read only in plan mode and stays 0 otherwise, yet is still saved and forwarded
		// to manual input.
		if (FROM == 35) {
			if (savedInstanceState != null) {
				planId = savedInstanceState.getInt("id");
			} else {
				planId = intent.getIntExtra("id", 0);
			}
		}
		findViewById(R.id.cancel).setOnClickListener(this);

		SharedPreferences s = getSharedPreferences("settings", MODE_PRIVATE);
		isOpenSound = s.getBoolean("scanSoundState", true);
		isOpenShake = s.getBoolean("scanShakeState", true);

		// Coordinates stay 0.0 when the application has no location; only requestPlanBarcode sends
		// them.
		Location location = FmTmApplication.getInstance().getLocation();
		if (location != null) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("from", FROM);
		outState.putInt("id", planId);
	}

	/**
	 * 货单详情
	 * 
	 */

	final void requestPlanBarcode() {
		// The session value is derived from result itself, so result must already hold the decoded
		// text; CaptureAddCallback handles the reply and the "planTag" tag separates this request
		// from "Cap_post" ones.
		String session = FmTmApplication.getInstance().getFmUtil()
				.doEncrypt(result);
		String json = "{\"shoppinglist\":1,\"barcode\":\"" + result
				+ "\",\"session\":\"" + session + "\"," + "\"longitude\":"
				+ longitude + "," + "\"latitude\":" + latitude
				+ "}";
		JsonPostRequest req = new JsonPostRequest(this,
				"barcode", json, FmTmApplication.getInstance()
						.getFmUtil(), new CaptureAddCallback(this));
		req.setTag((Object) "planTag");
		mRequestQueue.add(req);

	}

	/**
	 * State shared by the decode path: result is the last decoded text that both request builders
	 * and the page openers read, planId the target plan in mode 35.
	 */
	JSONObject json;
	String result;
	int planId;
	FMComparePriceEntity comparePriceEntity;

	/**
	 * 比价跳转
	 * 
	 */
	final void requestBarcode() {
		String session = FmTmApplication.getInstance().getFmUtil()
				.doEncrypt(result);
		String json = "{\"barcode\":\"" + result + "\",\"session\":\""
				+ session + "\"}";

		JsonPostRequest req = new JsonPostRequest(this,
				"barcode", json, FmTmApplication.getInstance()
						.getFmUtil(), new CapturePriceCallback(this));
		// Only this request, not the plan request, is marked cacheable.
		req.setShouldCache(true);

		req.setTag((Object) "Cap_post");
		mRequestQueue.add(req);
	}

	/**
	 * Opens the no-price page for the current result, so result must be set first.
	 */
	final void openNoGoodsPage() {
		Intent i = new Intent(this, FMNoGoodsPriceActivity.class);
		i.putExtra("barcode", result);
		startActivity(i);
	}

	final void openParityPage() {
		MobclickAgent.onEvent(this, "ScanToParityPage");
		Intent i = new Intent(this, FMComparePriceActivity.class);
		i.putExtra("barcode", result);
		// Passes 23 as the mode, the same value handleDecodeInternally sends to
		// FMTwoDimensionCodeActivity.
		i.putExtra("from", 23);
		startActivity(i);
	}

	final void showNetworkError() {
		// The custom layout is set on the dialog window after show(), which replaces the default
		// content; being non-cancelable, it closes only through the ok button's
		// CaptureDialogDismissListener.
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.vertical_network_dialog);
		ImageView image = (ImageView) window.findViewById(R.id.msg);
		image.setImageResource(R.drawable.network_connectionerr);
		Button b = (Button) window.findViewById(R.id.ok);
		b.setOnClickListener(new CaptureDialogDismissListener(this, dialog));
	}

	/**
	 * Called on every onResume, so listeners and switch icons are rebound and the settings panel
	 * is marked hidden each time the screen returns.
	 */
	final void initViews() {
		ImageView oneIcon = (ImageView) findViewById(R.id.oneIcon);
		ImageView twoIcon = (ImageView) findViewById(R.id.twoIcon);
		View resetView = findViewById(R.id.cancel_button);
		View setView = findViewById(R.id.setting);
		View fromPicView = findViewById(R.id.pic);
		View fromInputView = findViewById(R.id.input);
		soundImgView = (ImageView) findViewById(R.id.scanSoundIcon);
		quakeImgView = (ImageView) findViewById(R.id.scanQuakeIcon);
		flight = (ImageButton) findViewById(R.id.light);
		ImageButton history = (ImageButton) findViewById(R.id.history);
		int viewWidth = (int) (46.66 * density);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				viewWidth, RelativeLayout.LayoutParams.MATCH_PARENT);

		fromInputView.setOnClickListener(this);

		resetView.setOnClickListener(this);
		setView.setOnClickListener(this);
		fromPicView.setOnClickListener(this);
		soundImgView.setOnClickListener(this);
		quakeImgView.setOnClickListener(this);
		flight.setOnClickListener(this);
		history.setOnClickListener(this);

		setLayout = (RelativeLayout) findViewById(R.id.setLayout);
		// onClick toggles the panel by this tag string, not by the view's visibility.
		setLayout.setTag("gone");

		if (!isScanSoundEnabled()) {
			soundImgView.setImageDrawable(getResources().getDrawable(
					R.drawable.switch_off_v));
		} else {
			soundImgView.setImageDrawable(getResources().getDrawable(
					R.drawable.switch_on_v));
		}
		if (!isScanShakeEnabled()) {
			quakeImgView.setImageDrawable(getResources().getDrawable(
					R.drawable.switch_off_v));
		} else {
			quakeImgView.setImageDrawable(getResources().getDrawable(
					R.drawable.switch_on_v));
		}

		eofmiui = (RelativeLayout) findViewById(R.id.eofmiui);
		tip = (ImageView) findViewById(R.id.tip);
		// 提示
		if (configState == 1) {
			int res = FmTmApplication.getInstance().getAppKind()
					.equals("app1") ? R.drawable.prompt_capture
					: R.drawable.prompt_capture_app2;
			tip.setImageDrawable(new BitmapDrawable(mBitmapHelper.getBitmap(res)));
			eofmiui.setVisibility(View.VISIBLE);
		} else if (configState == 2) {

		}
	}

	private SurfaceHolder holder;

	@Override
	protected void initCamera(SurfaceHolder surfaceHolder) {

		// The camera is not opened here: the holder is kept for finishCameraInit and a
		// CaptureResetTask runs every 500 ms after a 500 ms delay.
		holder = surfaceHolder;
		if (timer == null) {
			timer = new Timer();
			CaptureResetTask task = new CaptureResetTask(this);
			timer.schedule(task, 500, 500);
		}

	}

	private boolean isOpen = false;

	/**
	 * Performs the ZXing camera setup with the holder saved by initCamera, so it needs initCamera
	 * to have run first. On success it hides the progress bar, sets isOpen, shows or hides the
	 * torch button and places the side image column; on failure it shows a prompt image, plus a
	 * dialog unless the model name contains "MI".
	 */
	final void finishCameraInit() {

		super.initCamera(holder);
		if (getCameraManager().isOpen()) {
			loadBar.setVisibility(View.GONE);
			isOpen = true;
			if (flight != null) {
				if (getCameraManager().isTorchSupported()) {
					flight.setVisibility(View.VISIBLE);
					SharedPreferences sharedPrefs = getSharedPreferences(
							"settings", Context.MODE_PRIVATE);
					String currentSetting = sharedPrefs.getString(
							"flashlightMode", "");
				} else {

					// Without torch support the mode is stored as the string "null" and the torch
					// button is hidden.
					SharedPreferences.Editor editor = getSharedPreferences(
							"settings", Context.MODE_PRIVATE).edit();
					editor.putString("flashlightMode", "null");
					editor.commit();
					flight.setVisibility(View.GONE);
				}
			}

			LinearLayout imageView = (LinearLayout) findViewById(R.id.imageLayout);
			if (imageView != null) {
				CameraManager manager = getCameraManager();
				if (manager != null) {
					Rect re = manager.getFramingRect();
					// When the stored config is 0, a one-shot CaptureConfigTask runs after 1000 ms
					// on a separate local Timer.
					configState = sp.getInt("config", 0);

					if (configState == 0) {
						Timer timer = new Timer();
						CaptureConfigTask task = new CaptureConfigTask(this);
						timer.schedule(task, 1000);

					}

					// Left margin centers the framing width on screenHeight/2 and adds half the
					// leftover r, e.g. screenHeight 720, width 400, density 2: l = 160, r =
					// 160-94-100 = -34, margin = 360+200-17 = 543.
					if (re != null) {
						int imageviewHeight = re.width();
						RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.MATCH_PARENT);
						param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						int l = this.screenHeight / 2 - re.width() / 2;
						int r = l - ((int) (47 * density))
								- ((int) (50 * density));

						param.setMargins(screenHeight / 2 + imageviewHeight / 2
								+ (r) / 2, 0, 0, 0);
						imageView.setVisibility(View.VISIBLE);
						imageView.setLayoutParams(param);
					}
				}
			}

		} else {
			// 显示打开摄像头失败对话
			loadBar.setVisibility(View.GONE);
			// For models whose name contains "MI", only the prompt overlay appears; otherwise the
			// overlay comes with a non-cancelable camera-failure dialog whose button uses
			// CaptureClickListener.
			if (Build.MODEL.contains("MI") || Build.MODEL.contains("MI")) {
				// 提示
				int res = FmTmApplication.getInstance().getAppKind()
						.equals("app1") ? R.drawable.prompt_capture
						: R.drawable.prompt_capture_app2;
				tip.setImageDrawable(new BitmapDrawable(mBitmapHelper
						.getBitmap(res)));
				eofmiui.setVisibility(View.VISIBLE);
			} else {

				eofmiui.setVisibility(View.VISIBLE);
				AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.setCancelable(false);
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.vertical_network_dialog);
				ImageView image = (ImageView) window.findViewById(R.id.msg);
				image.setImageResource(R.drawable.camera_init_fail1);
				Button b = (Button) window.findViewById(R.id.ok);
				b.setOnClickListener(new CaptureClickListener(this));
			}
		}
	}

	private Bitmap barcodeBitmap;

	@Override
	protected void handleDecodeInternally(Result rawResult, Bitmap barcode) {
		// 回收原来分配的Bitmap,清空原来的结果
		if (barcodeBitmap != null && !barcodeBitmap.isRecycled()) {
			barcodeBitmap.recycle();
			barcodeBitmap = null;
		}
		if (barcode != null) {
			barcodeBitmap = Bitmap.createBitmap(barcode);
		}
		String barCodeFormat = rawResult.getBarcodeFormat().toString();
		// Proceeds only for a non-empty format name; result then becomes the shared text for every
		// follow-up call.
		if (!TextUtils.isEmpty(barCodeFormat)) {
			result = rawResult.toString();

			HistoryManager fmHistory = new HistoryManager();
			// The image is saved under the MD5 of the text; without an image, md5 is cleared and
			// the history entry carries an empty image key.
			String md5 = FmTmApplication.getInstance().getFmUtil()
					.getMD5Str(result);
			if (barcodeBitmap != null) {
				// Scaled to 100x100 before saving; the scaled bitmap replaces the reference to the
				// full-size copy.
				barcodeBitmap = mBitmapHelper.scaleBitmap(barcodeBitmap, 100, 100);
				fmHistory.saveBitmap(md5, barcodeBitmap, true);
			} else {
				md5 = "";
			}
			String dateTime = fmHistory.currentTimeText();

			boolean isTwoDimension = true;
			// EAN-13, EAN-8 and UPC-E count as product codes: history entry with first field 0,
			// then a plan lookup in mode 35 or price comparison otherwise.
			if (barCodeFormat.equals(com.google.zxing.BarcodeFormat.EAN_13
					.toString())
					|| barCodeFormat
							.equals(com.google.zxing.BarcodeFormat.EAN_8
									.toString())
					|| barCodeFormat
							.equals(com.google.zxing.BarcodeFormat.UPC_E
									.toString())) {
				isTwoDimension = false;
				fmHistory
						.saveHistory(new FMHistoryBarcodeEntity(
								0,
								result, "", "", md5, dateTime, -1, "", "", "",
								""));

				if (FROM == 35) {
					requestPlanBarcode();
				} else {
					openParityPage();
				}

			} else {
				// Other formats: outside plan mode they get history with first field -1 and open
				// the text page below; in plan mode the text, newlines turned into spaces, becomes
				// a plan detail without a server call or history.
				if (FROM != 35) {
					// 只对比价扫描进行历史记录
					isTwoDimension = true;
					fmHistory
							.saveHistory(new FMHistoryBarcodeEntity(
									-1,
									result, "", "", md5, dateTime, -1, "", "",
									"", ""));
				} else {
					isTwoDimension = false;
					FMShoppingPlanDetailEntity shoppingEntity = new FMShoppingPlanDetailEntity(
							0, planId, result.replace("\n", " "),
			"", "1", "", "", "", 0);

					// The detail is added in memory first; if saving fails, removePlanDetail(0) is
					// called, otherwise a confirmation toast appears. resetConfig runs in both
					// cases.
					ShoppingPlanManager.getInstance().addPlanDetail(shoppingEntity);
					if (!ShoppingPlanManager.getInstance().savePlanDetail(shoppingEntity)) {
						ShoppingPlanManager.getInstance().removePlanDetail(0);
					} else {
						TextToast.makeText(this,
								getString(R.string.FMCaptureActivity_add_detail),
								Toast.LENGTH_SHORT).show();
					}
					resetConfig();
				}
			}

			// Only non-product codes outside plan mode reach this page, with the text and the
			// history timestamp.
			if (isTwoDimension) {
				if (FROM != 35) {
					Intent i = new Intent(this, FMTwoDimensionCodeActivity.class);
					i.putExtra("text", result);
					i.putExtra("curDate", dateTime);
					i.putExtra("from", 23);
					startActivity(i);
				}
			}

		}

	}

	boolean torchPaused = false;

	@Override
	protected void onPause() {

		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
		// Turns the torch off when leaving, but only after finishCameraInit set isOpen, with torch
		// support and lightOn set; the icon is reset to match. This runs before super.onPause so
		// the camera is still open for setTorch.
		if (isOpen) {
			if (!torchPaused) {

				if (isOpen) {
					if (getCameraManager().isOpen()) {
						if (getCameraManager().isTorchSupported()) {
							if (lightOn) {
								lightOn = false;
								getCameraManager().setTorch(false);

								flight.setImageResource(R.drawable.icon_light);
							}
						}
					}
				}
			}
		}
		super.onPause();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {

		// cancel and setting share one branch that toggles the settings panel by its
		// "gone"/"visible" tag.
		switch (v.getId()) {
		case R.id.cancel:
		case R.id.setting:
			TCAgent.onEvent(this, "FMCaptureActivity_setting");
			// 跳转打开设置界面
			if (((String) setLayout.getTag()).equals("gone")) {
				// 当前界面状态
				setLayout.setTag("visible");
				setLayout.setVisibility(View.VISIBLE);

			} else {
				setLayout.setTag("gone");
				setLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.pic:
			MobclickAgent.onEvent(this, "Scan_pic");
			Intent i = new Intent(this, FMChoicePhotoActivity.class);
			startActivity(i);
			break;
		case R.id.input:
			MobclickAgent.onEvent(this, "Scan_manualInput");

			TCAgent.onEvent(this, "FMCaptureActivity_manualScan");
			Intent i1 = new Intent(this, FMInputBarcodeActivity.class);
			// Mode and plan id are forwarded so manual entry follows the same plan-or-compare
			// path.
			i1.putExtra("from", FROM);
			i1.putExtra("id", planId);
			startActivity(i1);
			break;
		case R.id.light:
			TCAgent.onEvent(this, "FMCaptureActivity_light");
			// Toggling needs isOpen from finishCameraInit and torch support; otherwise the tap
			// does nothing.
			if (isOpen) {
				if (getCameraManager().isTorchSupported()) {
					if (lightOn) {

						lightOn = false;
						getCameraManager().setTorch(false);

						flight.setImageResource(R.drawable.icon_light);
					} else {
						SharedPreferences sharedPrefs = getSharedPreferences(
								"settings", Context.MODE_PRIVATE);

						sharedPrefs.getString("flashlightMode", "torch");
						lightOn = true;
						getCameraManager().setTorch(true);
						flight.setImageResource(R.drawable.icon_lightopen);
					}
				}
			}
			break;
		case R.id.history:
			Intent intent = new Intent(this, FMBarcodeHistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.cancel_button:
			// Clears the stored config and unregisters this activity from the application.
			resetConfig();
			break;
		case R.id.scanSoundIcon:
			if (isScanSoundEnabled()) {
				setScanSoundEnabled(false);
				soundImgView.setImageDrawable(getResources().getDrawable(
						R.drawable.switch_off_v));
			} else {
				setScanSoundEnabled(true);
				soundImgView.setImageDrawable(getResources().getDrawable(
						R.drawable.switch_on_v));
			}
			// The setter has already committed, so the inherited beepManager reloads its
			// preferences afterwards.
			beepManager.updatePrefs();
			break;
		case R.id.scanQuakeIcon:
			if (isScanShakeEnabled()) {
				setScanShakeEnabled(false);
				quakeImgView.setImageDrawable(getResources().getDrawable(
						R.drawable.switch_off_v));
			} else {
				setScanShakeEnabled(true);
				quakeImgView.setImageDrawable(getResources().getDrawable(
						R.drawable.switch_on_v));
			}
			beepManager.updatePrefs();
			break;
		}

	}

	@Override
	protected void onResume() {
		// initViews runs after super.onResume on every resume.
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
		initViews();
	}

	private Bitmap backgroundBitmap;

	{
		backgroundBitmap = null;
	}

	// 重置配置
	final void resetConfig() {
		// Storing 0 makes the next finishCameraInit schedule CaptureConfigTask again; the activity
		// is then removed from the application's list.
		SharedPreferences.Editor mEditor = sp.edit();
		mEditor.putInt("config", 0);
		mEditor.commit();
		FmTmApplication.getInstance().removeActivity(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the request queue this activity created in onCreate.
		mRequestQueue.stop();
	}

	/************************ 声音开关 ********************************/

	/**
	 * 设置是否开启声音
	 * 
	 */
	public void setScanSoundEnabled(boolean value) {
		// The field feeds isScanSoundEnabled now, and the "scanSoundState" key is what onCreate
		// reads next time; commit writes synchronously.
		isOpenSound = value;
		SharedPreferences.Editor mEditor = getSharedPreferences("settings",
				MODE_PRIVATE).edit();
		mEditor.putBoolean("scanSoundState", isOpenSound);
		mEditor.commit();
	}

	/**
	 * @return true if the scan sound is enabled.
	 */
	public boolean isScanSoundEnabled() {
		return isOpenSound;
	}

	/********************** 震动开关 **************************/

	/**
	 * 设置是否开启震动
	 * 
	 */
	public void setScanShakeEnabled(boolean value) {
		// Same pattern as the sound switch, with the "scanShakeState" key that onCreate reads.
		isOpenShake = value;
		SharedPreferences.Editor mEditor = getSharedPreferences("settings",
				MODE_PRIVATE).edit();
		mEditor.putBoolean("scanShakeState", isOpenShake);
		mEditor.commit();
	}

	/**
	 * @return true if vibration on scan is enabled.
	 */
	public boolean isScanShakeEnabled() {
		return isOpenShake;
	}
}
