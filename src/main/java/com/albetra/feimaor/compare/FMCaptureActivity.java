/*
 * Scanning screen built on the zxing CaptureActivity base. onCreate loads the overlay bitmaps and
 * reads where the screen was launched from. onInitializeCamera stores the surface and starts a
 * repeating timer, and startCamera opens the camera and lays out the flash and side controls. Each
 * decoded result reaches onScanResult, which saves a thumbnail and a history record. It then posts
 * the barcode to the server, queries it for a plan, stores it as a plan item, or opens the
 * two-dimension code screen, depending on the format and on whether the launch source was 35.
 * onResume rebinds every control through refreshViews, and onClick handles all of them.
 */
package com.albetra.feimaor.compare;

import a_vcard.android.text.TextUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.albetra.sora.oned.BlurryMultiFormatOneDReader;

import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.net.ApiRequest;
import com.android.Mobi.fmutils.image.BitmapLoader;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.camera.CameraManager;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.model.HistoryRecord;
import com.albetra.feimaor.model.PlanDetail;
import com.albetra.feimaor.model.ScanResult;
import com.albetra.feimaor.my.FMBarcodeHistoryActivity;
import com.albetra.feimaor.my.RecordStore;
import com.albetra.feimaor.parity.FMComparePriceActivity;
import com.albetra.feimaor.plan.PlanManager;
import com.albetra.feimaor.util.CacheManager;
import com.albetra.feimaor.view.GalleryLayoutListener;
import com.albetra.feimaor.view.MessageToast;
import com.albetra.feimaor.view.PromotionResponseListener;

import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

public class FMCaptureActivity extends CaptureActivity implements
		View.OnClickListener {

	/**
	 * Text of the latest decoded result; showNoGoodsPrice, showComparePrice and both request
	 * builders read it.
	 */
	String barcode;
	/**
	 * Must be set before showComparePrice runs, because that method calls toString on it.
	 */
	JSONObject resultData;
	private ImageView beepIcon, vibrateIcon;
	private Button flashButton;
	private RelativeLayout historyPanel;
	/**
	 * Display metrics are read once, when the instance is constructed, so later screen changes are
	 * not picked up.
	 */
	float density = FeimaorApplication.getInstance().getUtil()
			.getDisplayMetrics().density;
	private int screenWidth = FeimaorApplication.getInstance().getUtil()
			.getDisplayMetrics().widthPixels;
	/**
	 * startCamera uses this value to compute a left margin, so it serves as the horizontal extent
	 * of the preview.
	 */
	int screenHeight = FeimaorApplication.getInstance().getUtil()
			.getDisplayMetrics().heightPixels;
	/**
	 * Taken from saved state or the "from" extra, and -1 when neither has it; the value 35 sends
	 * scans into the plan flow.
	 */
	private int fromSource;
	/**
	 * Holds the frame of the last scan; it is recycled before each new scan, so only one is kept.
	 */
	private Bitmap scanBitmap;
	private boolean flashOn = false;
	/**
	 * Coordinates are captured once at construction and sent with every server request.
	 */
	private double longitude = FeimaorApplication.getInstance().getLongitude();

	private double latitude = FeimaorApplication.getInstance().getLatitude();


	/**
	 * Decoded in onCreate and applied to views in refreshViews; refreshViews falls back to
	 * resources for top and left when they are null.
	 */
	private Bitmap panelBackground = null;
	private Bitmap toggleButtonBitmap = null;
	private Bitmap closeButtonBitmap = null;
	private Bitmap topBitmap = null;
	private Bitmap leftBitmap = null;
	private Bitmap galleryButtonBitmap = null;
	private Bitmap historyButtonBitmap = null;
	
	ImageView bannerImage;
	RelativeLayout bannerLayout;
	
	SharedPreferences cameraPrefs;
	/**
	 * Static, so each new instance replaces it in onCreate and code outside this instance reaches
	 * the current one.
	 */
	public static Handler handler;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestQueue = NetworkUtil.createRequestQueue(this);
		imageLoader = FeimaorApplication.getInstance().getImageLoader();
		FeimaorApplication.getInstance().addActivity(this);
		progressBar = (ProgressBar)findViewById(R.id.progressbar);
		
		cameraPrefs = getSharedPreferences("Camera_Config", MODE_PRIVATE);
		
		panelBackground = imageLoader.loadBitmap(R.drawable.ic_gesture_panelbg);
		toggleButtonBitmap = imageLoader.loadBitmap(R.drawable.ic_gesture_button);
		closeButtonBitmap = imageLoader.loadBitmap(R.drawable.ic_gesture_close);
		topBitmap = imageLoader.loadBitmap(R.drawable.ic_gesture_top);
		leftBitmap = imageLoader.loadBitmap(R.drawable.ic_gesture_left);
		galleryButtonBitmap = imageLoader.loadBitmap(R.drawable.ic_scan_picture);
		historyButtonBitmap = imageLoader.loadBitmap(R.drawable.ic_scan_history);
		
		// Saved state wins over the intent, so a recreated screen keeps its launch source.
		handler = new DMActivityHandler(this);
		Intent fromIntent = getIntent();
		if (bundle != null) {
			fromSource = bundle.getInt("from");
		} else {
			fromSource = fromIntent.getIntExtra("from", -1);
		}
		// The id is only read for source 35; otherwise sourceId stays 0.
		if (fromSource == 35) {
			if (bundle != null) {
				sourceId = bundle.getInt("id");
			} else {
				sourceId = fromIntent.getIntExtra("id", 0);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Both values are saved every time, but onCreate reads id back only when from is 35.
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("from", fromSource);
		savedInstanceState.putInt("id", sourceId);
	}

	@Override
	protected View onCreateOverlayView(ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false and returned unattached.
		LayoutInflater layoutFabit = LayoutInflater.from(this);
		View overlay = layoutFabit.inflate(R.layout.overlay, container, false);
		return overlay;
	}


	private RequestQueue requestQueue;
	private BitmapLoader imageLoader;
	/**
	 * Set by markPaused; once true, onPause no longer turns the flash off.
	 */
	boolean paused = false;
	/**
	 * Becomes true only after openCamera succeeds; the flash button and the flash handling in
	 * onPause do nothing before that.
	 */
	boolean cameraStarted = false;

	int sourceId;

	/**
	 * Stored by onInitializeCamera and used by startCamera, so startCamera has to run after it.
	 */
	SurfaceHolder surfaceHolder;

	void markPaused() {
		paused = true;
	}

	/**
	 * Only clears the reference, so the next onInitializeCamera call creates and schedules a new
	 * timer.
	 */
	void clearTimer() {
		timer = null;
	}

	void showNoGoodsPrice() {
		Intent intent = new Intent(this, FMNoGoodsPriceActivity.class);
		intent.putExtra("barcode", barcode);
		startActivity(intent);
	}

	void showComparePrice() {
		Intent intent = new Intent(this, FMComparePriceActivity.class);
		intent.putExtra("data", resultData.toString());
		intent.putExtra("barcode", barcode);
		// The compare screen is told it was opened from source 23.
		intent.putExtra("from", 23);
		startActivity(intent);
	}

	void showNoResultDialog() {
		AlertDialog hintDialog = new AlertDialog.Builder(this).create();
		hintDialog.setCancelable(false);
		// The custom layout is placed on the dialog's window after show(); the button's listener
		// receives this activity and the dialog.
		hintDialog.show();

		Window hintWindow = hintDialog.getWindow();
		hintWindow.setContentView(2130903253);
		((ImageView) hintWindow.findViewById(2131165266))
				.setImageResource(2130837987);
		((Button) hintWindow.findViewById(2131165267))
				.setOnClickListener(new HintDialogListener(this, hintDialog));
	}

	@Override
	protected void onInitializeCamera(SurfaceHolder surface) {
		surfaceHolder = surface;
		// The timer runs ScanTimerTask every 500 ms after a 500 ms delay; the null check stops a
		// repeated surface callback from adding a second timer.
		if (timer == null) {
			timer = new Timer();
			ScanTimerTask timerTask = new ScanTimerTask(this);
			timer.schedule(timerTask, 500, 500);
		}
	}

	void startCamera() {
		if (openCamera(surfaceHolder)) {
			progressBar.setVisibility(View.GONE);
			startDecoding();
			cameraStarted = true;
			LinearLayout flashLayout = (LinearLayout) findViewById(2131165203);
			if (flashLayout != null) {
				// A null list means the camera reports no flash modes. In that case flashlightMode
				// is stored as the string "null" and the flash control is hidden.
				List<String> flashModes = getSupportedFlashModes();
				if (flashModes != null) {
					flashLayout.setVisibility(View.VISIBLE);
					SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
					// A default is picked only while the saved mode is empty. For example, modes
					// ["off","torch"] store "off".
					if (TextUtils.isEmpty(settings.getString("flashlightMode", ""))
							&& flashModes.size() > 0) {
						// 默认使用第一个支持的闪光灯模式
						String firstMode = flashModes.get(0);
						if (!TextUtils.isEmpty(firstMode)) {
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("flashlightMode", firstMode);
							editor.commit();
						}
					}
				} else {
					SharedPreferences.Editor editor = getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
					editor.putString("flashlightMode", "null");
					editor.commit();
					flashLayout.setVisibility(View.GONE);
				}
			}
			LinearLayout sideLayout = (LinearLayout) findViewById(2131165206);
			if (sideLayout != null) {
				BlurryMultiFormatOneDReader.activity = this;
				CameraManager cameraManager = getCameraManager();
				if (cameraManager != null) {
					Rect framingRect = cameraManager.getFramingRect();
					BlurryMultiFormatOneDReader.activity = this;
					// configState is loaded from Camera_Config; when it is 0, a ConfigTimerTask
					// runs once after 1 second.
					configState = cameraPrefs.getInt("config", 0);
					if (configState == 0) {
						new Timer().schedule(new ConfigTimerTask(this), 1000);
					}
					if (framingRect != null) {
						int frameWidth = framingRect.width();
						RelativeLayout.LayoutParams sideParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.MATCH_PARENT);
						sideParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						// 放在扫描框右侧空白区域的中间
						int frameRight = screenHeight / 2 + frameWidth / 2;
						sideParams.setMargins((screenHeight / 2 - frameWidth / 2
								- (int) (47.0F * density) - (int) (50.0F * density)) / 2
								+ frameRight, 0, 0, 0);
						sideLayout.setVisibility(View.VISIBLE);
						sideLayout.setLayoutParams(sideParams);
					}
				}
			}
		} else {
			// When openCamera fails, the banner is shown. bannerLayout and bannerImage are
			// assigned in refreshViews, so this path needs onResume to have run first.
			progressBar.setVisibility(View.GONE);
			// Depending on Build.MODEL, either a non-cancelable error dialog with
			// CameraErrorListener appears or a banner image is chosen.
			if (!Build.MODEL.contains("MI") && !Build.MODEL.contains("MI")) {
				bannerLayout.setVisibility(View.VISIBLE);
				AlertDialog errorDialog = new AlertDialog.Builder(this).create();
				errorDialog.setCancelable(false);
				errorDialog.show();

				Window errorWindow = errorDialog.getWindow();
				errorWindow.setContentView(2130903253);
				((ImageView) errorWindow.findViewById(2131165266))
						.setImageResource(2130837597);
				((Button) errorWindow.findViewById(2131165267))
						.setOnClickListener(new CameraErrorListener(this));
			} else {
				// The app1 tag selects the barcode banner; any other tag selects the gesture
				// banner.
				int bannerId = FeimaorApplication.getInstance().getAppTag().equals("app1")
						? R.drawable.barcode_scan_banner : R.drawable.gesture_scan_banner;
				bannerImage.setImageDrawable(new BitmapDrawable(imageLoader.loadBitmap(bannerId)));
				bannerLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	ProgressBar progressBar;
	ScanResult resultStore;

	@Override
	protected boolean onScanResult(Intent intent, Bitmap bitmap) {
		// Returns true for any result that carries a format and false otherwise.
		boolean canResturn = false;
		// The previous frame is released before it is replaced.
		if (scanBitmap != null && !scanBitmap.isRecycled()) {
			scanBitmap.recycle();
			scanBitmap = null;
		}
		if (bitmap != null) {
			scanBitmap = Bitmap.createBitmap(bitmap);
		}
		String form = intent.getStringExtra("SCAN_RESULT_FORMAT");
		if (!TextUtils.isEmpty(form)) {
			barcode = intent.getStringExtra("SCAN_RESULT");
			RecordStore store = new RecordStore();
			// The thumbnail key is the MD5 string of the barcode, so rescans of the same code use
			// the same key. When there is no frame, the key becomes empty and nothing is saved.
			String cacheKey = FeimaorApplication.getInstance().getUtil()
					.getMD5Str(barcode);
			if (scanBitmap != null) {
				// 压缩到低分辨率
				scanBitmap = imageLoader.scaleBitmap(scanBitmap, 100, 100);
				scanBitmap = imageLoader.adjustForDensity(scanBitmap, density);
				store.saveImage(cacheKey, scanBitmap);
			} else {
				cacheKey = "";
			}
			String timestamp = RecordStore.getCurrentDate();

			// EAN_13, EAN_8 and UPC_E count as product codes: they are recorded with type 0 and
			// looked up online. Every other format goes to the else branch.
			if (form.equals("EAN_13") || form.equals("EAN_8")
					|| form.equals("UPC_E")) {
				store.addRecord(new HistoryRecord(0, barcode, "", "",
						cacheKey, timestamp, -1, "", "", "", ""));

				if (fromSource == 35) {
					queryPlan();
				} else {
					// 向服务器查询结果
					postBarcode();
				}
			} else {
				// Non-product formats outside plan mode get a history record of type -1. In plan
				// mode they become a plan item instead and no history record is written.
				canResturn = true;
				if (fromSource != 35) {
					// 二维码类型
					store.addRecord(new HistoryRecord(-1, barcode, "",
							"", cacheKey, timestamp, -1, "", "", "", ""));
				} else {
					// Newlines become spaces, e.g. "a\nb" becomes "a b". If saveItem returns false
					// the manager is refreshed, and after a toast the screen closes through
					// resetConfig.
					PlanDetail planItem = new PlanDetail(0, sourceId,
							barcode.replace("\n", " "), "", "1", "", "", "", 0);
					PlanManager.getInstance().addItem(planItem);
					if (!PlanManager.getInstance().saveItem(planItem)) {
						PlanManager.getInstance().refresh();
					}
					MessageToast.makeText(
							FMCaptureActivity.this,
							getString(R.string.barcode_scan_addok),
							Toast.LENGTH_SHORT).show();
					resetConfig();
				}
			}
			// Only non-product formats outside plan mode open the two-dimension screen, which gets
			// the same timestamp as the history record.
			if (canResturn && fromSource != 35)
			{
				Intent twoDimen = new Intent(this, FMTwoDimensionCodeActivity.class);
				twoDimen.putExtra("text", barcode);
				twoDimen.putExtra("curDate", timestamp);
				twoDimen.putExtra("from", 23);
				startActivity(twoDimen);
	
			}
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.button_close:
			resetConfig();
			break;
		case R.id.button_flash:
			// Flash changes need the camera to be open. Turning the flash off requires
			// FLASH_MODE_OFF support; turning it on uses the saved flashlightMode, which defaults
			// to torch when nothing is stored.
			if (cameraStarted) {
				List<String> supportedFMCaptures = getSupportedFlashModes();
				if (supportedFMCaptures != null) {
					if (flashOn) {
						if (supportedFMCaptures.contains(Camera.Parameters.FLASH_MODE_OFF)) {
							flashOn = false;
							setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							flashButton.setBackgroundResource(R.drawable.ic_scan_light_off);
						}
					} else {
						SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
						String mode = prefs.getString("flashlightMode", Camera.Parameters.FLASH_MODE_TORCH);
						if (supportedFMCaptures.contains(mode)) {
							flashOn = true;
							setFlashMode(mode);
							flashButton.setBackgroundResource(R.drawable.ic_scan_light_on);
						}
						else {
							// When the saved mode is unsupported, an image toast is shown and
							// flashOn stays false.
							PromotionResponseListener.makeImage(this, R.drawable.ic_scan_no_light).show();
						}
					}
				}
			}
			
			break;
		case R.id.button_history:
			Intent intent = new Intent(this,
			FMBarcodeHistoryActivity.class);
			startActivity(intent);
			break;
		// The manual-entry screen gets the same source and id, so it can continue the plan flow.
		case R.id.right_layout:
			Intent intent1 = new Intent(this, FMInputBarcodeActivity.class);
			intent1.putExtra("from", fromSource);
			intent1.putExtra("id", sourceId);
			startActivity(intent1);
			break;
		case R.id.ivSound:
			// The sound and vibration flags live on the application object, so a change outlasts
			// this screen. The icon is swapped and the base class is given the new value.
			if (FeimaorApplication.getInstance().isScanSoundState()) {
				FeimaorApplication.getInstance().setScanSoundState(false);
				beepIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_scan_sound_off));
			} else {
				FeimaorApplication.getInstance().setScanSoundState(true);
				beepIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_scan_sound_on));// scan_sound_on
			}
			setBeepEnabled(FeimaorApplication.getInstance().isScanSoundState());
			break;
		case R.id.ivVibrate:
			if (FeimaorApplication.getInstance().isScanQuakeState()) {
				FeimaorApplication.getInstance().setScanQuakeState(false);
				vibrateIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_scan_sound_off));
			} else {
				FeimaorApplication.getInstance().setScanQuakeState(true);
				vibrateIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_scan_sound_on));
			}
			setVibrationEnabled(FeimaorApplication.getInstance()
					.isScanQuakeState());
			break;
		case R.id.button_picture:

			Intent intent2 = new Intent(this, FMChoicePhotoActivity.class);
			startActivity(intent2);
			break;

		case R.id.btnRight:
			// The panel's visibility is tracked in its tag, and refreshViews resets the tag to
			// "gone" on every resume.
			String visibleSign = (String) historyPanel.getTag();
			if (visibleSign.equals("gone")) {
				historyPanel.setTag("visible");
				historyPanel.setVisibility(View.VISIBLE);
			} else {
				historyPanel.setTag("gone");
				historyPanel.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		// Turns a lit flash off when leaving, before super.onPause. This is skipped before the
		// camera has started and after markPaused.
		if (cameraStarted && !paused) {
			List<String> supportedFMCaptures = getSupportedFlashModes();
			
			if (supportedFMCaptures != null) {
				if (flashOn) { 
					flashOn = false;
					setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					flashButton.setBackgroundResource(R.drawable.ic_scan_light_off);
				}
			}
		}
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		// All views are rebound on every resume, after the base class has resumed.
		super.onResume();
		refreshViews();
	}

	final void resetConfig()
	{
		// Writes config 0 with commit before finishing, so the next startCamera schedules
		// ConfigTimerTask again.
		SharedPreferences.Editor editor = cameraPrefs.edit();
		editor.putInt("config", 0);
		editor.commit();
		FeimaorApplication.getInstance().finishActivity(this);
	}
	
	/**
	 * Static, so it is shared across instances. startCamera loads it from preferences, and
	 * refreshViews shows the banner when it is 1.
	 */
	static int configState = 0;
		
	/**
	 * Looks up the overlay views and applies the loaded bitmaps. It sets the gesture strip's width
	 * and registers this activity as the click listener of every control, then syncs the sound and
	 * vibration icons with the application flags.
	 */
	final void refreshViews()
	{

		 
		//添加一些背景
		ImageView top = (ImageView)findViewById(R.id.image_top);
		if (topBitmap == null)
		{
			top.setBackgroundResource(R.drawable.ic_gesture_top);
		}
		else {
			top.setBackgroundDrawable(new BitmapDrawable(topBitmap));
		}
		ImageView left = (ImageView)findViewById(R.id.image_left);
		if (leftBitmap == null)
		{
			left.setBackgroundResource(R.drawable.ic_gesture_left);
		}
		else {
			left.setBackgroundDrawable(new BitmapDrawable(leftBitmap));
		}
		
		Button closebtn = (Button)findViewById(R.id.button_close);
		closebtn.setBackgroundDrawable(new BitmapDrawable(closeButtonBitmap));
		Button rightBtn = (Button)findViewById(R.id.btnRight);
		Button picturebtn = (Button)findViewById(R.id.button_picture);
		picturebtn.setBackgroundDrawable(new BitmapDrawable(galleryButtonBitmap));
		rightBtn.setBackgroundDrawable(new BitmapDrawable(toggleButtonBitmap));
		RelativeLayout gestureLayout = (RelativeLayout) findViewById(R.id.right_layout);
		beepIcon = (ImageView) findViewById(R.id.ivSound);
		vibrateIcon = (ImageView) findViewById(R.id.ivVibrate);
		flashButton = (Button) findViewById(R.id.button_flash);
		ImageButton historyBtn = (ImageButton) findViewById(R.id.button_history);
		historyBtn.setBackgroundDrawable(new BitmapDrawable(historyButtonBitmap));
		// The 46.66dp width is truncated to pixels; for example, density 1.5 gives 69 and density
		// 2 gives 93.
		int width = (int) (46.66 * density);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		gestureLayout.setLayoutParams(layoutParams);

		gestureLayout.setOnClickListener(this);
		closebtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		picturebtn.setOnClickListener(this);
		beepIcon.setOnClickListener(this);
		vibrateIcon.setOnClickListener(this);
		flashButton.setOnClickListener(this);
		historyBtn.setOnClickListener(this);

		historyPanel = (RelativeLayout) findViewById(R.id.button_here);
		historyPanel.setBackgroundDrawable(new BitmapDrawable(panelBackground));
		historyPanel.setTag("gone");

		if (!FeimaorApplication.getInstance().isScanSoundState()) {
			beepIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_scan_sound_off));
		} else {
			beepIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_scan_sound_on));
		}
		if (!FeimaorApplication.getInstance().isScanQuakeState()) {
			vibrateIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_scan_sound_off));
		} else {
			vibrateIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_scan_sound_on));
		}
		setBeepEnabled(FeimaorApplication.getInstance().isScanSoundState());
		setVibrationEnabled(FeimaorApplication.getInstance().isScanQuakeState());
	    // These lookups happen here rather than in onCreate, so startCamera's failure path depends
	    // on them.
	    bannerLayout=(RelativeLayout)findViewById(R.id.barcode_banner_layout);
	    bannerImage=(ImageView)findViewById(R.id.barcode_banner);
	    if (configState == 1) {
	    	
			String tag=FeimaorApplication.getInstance().getAppTag();
			int bannerId;
			if (tag.equals("app1"))
				bannerId=R.drawable.barcode_scan_banner;
			else 
				bannerId=R.drawable.gesture_scan_banner;
			
			bannerImage.setImageDrawable(new BitmapDrawable(imageLoader.loadBitmap(bannerId)));
			bannerLayout.setVisibility(View.VISIBLE);
		}
	
	}

	GalleryLayoutListener postDialog;

	GalleryLayoutListener planDialog;
	Timer timer;

	final void postBarcode() {
		// The cache is reset before each lookup.
		CacheManager.getInstance().reset();
		boolean gprsQuery = true;
		int connectionType = NetworkUtil.getNetworkType(this);
		// When the network type is 8 and the GPRS setting is on, a non-cancelable dialog is shown
		// and nothing is sent now; its two listeners take over from there.
		if (connectionType == 8
				&& FeimaorApplication.getInstance().isGprsState()) {
			AlertDialog networkChoiceDialog = new AlertDialog.Builder(this)
					.create();
			networkChoiceDialog.setCancelable(false);
			
			networkChoiceDialog.show();

			Window networkChoiceWindow = networkChoiceDialog.getWindow();
			
			networkChoiceWindow.setContentView(R.layout.networkdialog);
			Button dialogCancelBtn = (Button) networkChoiceWindow
					.findViewById(R.id.networkDialogCancelBtn);
			Button dialogOkBtn = (Button) networkChoiceWindow
					.findViewById(R.id.networkDialogOkBtn);
			dialogCancelBtn.setOnClickListener(new PostCancelListener(
					FMCaptureActivity.this, networkChoiceDialog));
			dialogOkBtn.setOnClickListener(new PostSettingsListener(
					FMCaptureActivity.this, networkChoiceDialog,
					connectionType));
			gprsQuery = false;
		}

		if (gprsQuery) {
			postDialog = new GalleryLayoutListener(this);
			
			String session = FeimaorApplication.getInstance().getUtil()
					.doEncrypt(barcode);
			// The JSON is built by concatenation. For example, barcode 6901234567892 at 116.4,
			// 39.9 gives
			// {"barcode":"6901234567892","session":"<s>","longitude":116.4,"latitude":39.9}, where
			// session is the util's encryption of the barcode.
			String postContent = "{\"barcode\":\"" + barcode
					+ "\",\"session\":\"" + session + "\",\"longitude\":"
					+ longitude + ",\"latitude\":" + latitude + "}";

			ApiRequest apiRequest = new ApiRequest(FMCaptureActivity.this,
					"barcode", postContent,
					FeimaorApplication.getInstance().getUtil(),
					new PostResponseListener(FMCaptureActivity.this));
			apiRequest.disableCache();
			apiRequest.setTag("Cap_post");

			if (postDialog != null) {
				postDialog.setOnDismissListener(new PostDismissListener(
						FMCaptureActivity.this));
			}
			requestQueue.add(apiRequest);
		}
	}

	/**
	 * Same flow as postBarcode, but the body adds "shoppinglist":1, caching is left enabled, the
	 * tag is planTag, and the Query listeners are used.
	 */
	final void queryPlan() {
		CacheManager.getInstance().reset();
		boolean gprsQuery = true;
		int connectionType = NetworkUtil.getNetworkType(this);
		if (connectionType == 8
				&& FeimaorApplication.getInstance().isGprsState()) {
			AlertDialog networkChoiceDialog = new AlertDialog.Builder(this)
					.create();
			networkChoiceDialog.setCancelable(false);
			networkChoiceDialog.show();

			Window networkChoiceWindow = networkChoiceDialog.getWindow();
			networkChoiceWindow.setContentView(R.layout.networkdialog);
			Button dialogCancelBtn = (Button) networkChoiceWindow
					.findViewById(R.id.networkDialogCancelBtn);
			Button dialogOkBtn = (Button) networkChoiceWindow
					.findViewById(R.id.networkDialogOkBtn);
			dialogCancelBtn.setOnClickListener(new QueryCancelListener(
					FMCaptureActivity.this, networkChoiceDialog));
			dialogOkBtn.setOnClickListener(new QuerySettingsListener(
					FMCaptureActivity.this, networkChoiceDialog,
					connectionType));
			gprsQuery = false;
		}

		if (gprsQuery) {
			planDialog = new GalleryLayoutListener(this);
			
			String session = FeimaorApplication.getInstance().getUtil()
					.doEncrypt(barcode);
			String postContent = "{\"shoppinglist\":1,\"barcode\":\""
					+ barcode + "\",\"session\":\"" + session
					+ "\",\"longitude\":" + longitude + ",\"latitude\":"
					+ latitude + "}";
			ApiRequest apiRequest = new ApiRequest(FMCaptureActivity.this,
					"barcode", postContent,
					FeimaorApplication.getInstance().getUtil(),
					new QueryResponseListener(FMCaptureActivity.this));

			apiRequest.setTag("planTag");

			planDialog.setOnDismissListener(new QueryDismissListener(
					FMCaptureActivity.this));
			requestQueue.add(apiRequest);
		}
	}

	@Override
	public void onDestroy() {
		// Stops the request queue created in onCreate.
		super.onDestroy();
		requestQueue.stop();
	}
}
