/*
 * Builds the settings screen. onCreate sizes the root layout to the screen and paints scaled
 * background and title bitmaps. It then binds six on/off toggles to flags held by the
 * FeimaorApplication singleton and shows the saved flashlight mode and any pending update. Every
 * click lands in onClick, which flips a flag and sets the toggle's on/off drawable in the same
 * branch, so the picture matches the flag just written. The push toggle also rewrites the
 * application's page index, which the account row later reads to choose between opening the
 * profile editor and showing a notice. A request queue owned by this activity is created in
 * onCreate and stopped in onDestroy.
 */
package com.albetra.feimaor.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.d.BitmapLoader;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.view.AboutDialog;
import com.albetra.feimaor.view.ApkInstallDialog;
import com.albetra.feimaor.view.DialogButtonListener;
import com.albetra.feimaor.view.DialogClickListener;
import com.albetra.feimaor.view.MessageDialog;

import java.io.File;

/**
 * 我的设置页面
 */
public class FMSettingActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Public and static so code outside this activity can reach it; each onCreate replaces it with
	 * a SettingHandler holding the newest instance.
	 */
	public static Handler handler;			// 消息处理
	
	/**
	 * Each view's background doubles as its state indicator: the on or off drawable, set from the
	 * matching application flag in onCreate and swapped in onClick.
	 */
	private ImageView torchToggle, redEyeToggle, autoFocusToggle, pressureToggle, soundToggle, shakeToggle;
	
	/**
	 * Created per activity in onCreate and stopped in onDestroy; this screen itself adds no
	 * requests to it.
	 */
	private RequestQueue requestManager;		// 全局请求管理器
	
	private BitmapLoader imageLoader;			
	
	/**
	 * Set only when the update row is clicked, as the MD5 of the download URL plus ".apk", so the
	 * same URL always maps to the same file name in the APK directory.
	 */
	private String apkFileName;		// APK文件名称
	
	/**
	 * Read at construction, so the application instance must already exist when this activity is
	 * created; it turns the 45 dp title height into pixels.
	 */
	private float density = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;
	
	/**
	 * Tutorial overlay image, loaded only on the branch that shows the guide button.
	 */
	Bitmap cachedBitmap;
	TextView flashlightModeText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feimaor_setting);
		requestManager = NetworkUtil.newRequestQueue(this);
		imageLoader = FeimaorApplication.getInstance().getImageLoader();
		FeimaorApplication.getInstance().addActivity(this);
		
		// 设置标题和背景图片
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
							FeimaorApplication.getInstance().getScreenWidth(), FeimaorApplication.getInstance().getScreenHeight());
		mainLayout.setLayoutParams(mainLayoutParams);
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		
		Bitmap bitmap = imageLoader.loadScaledBitmap(R.drawable.bg, FeimaorApplication.getInstance().getScreenWidth(), 
				FeimaorApplication.getInstance().getScreenHeight());
		// A null bitmap leaves the layout's own background in place.
		if (bitmap != null) {
			mainLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
		Bitmap titleBitmap = imageLoader.loadScaledBitmap(R.drawable.title, FeimaorApplication.getInstance().getScreenWidth(),
				(int) (45 * density));
		if (titleBitmap != null) {
			titleLayout.setBackgroundDrawable(new BitmapDrawable(titleBitmap));
		}
		
		// 注册handler处理器
		handler = new SettingHandler(this);
		
		ImageButton guideImageButton = (ImageButton) findViewById(R.id.guide_btn);
		SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
		// The guide shows until the settingsFirst flag is true; with the false default, a fresh
		// install shows it.
		if(sp.getBoolean("settingsFirst", false)) {
			guideImageButton.setVisibility(View.GONE);
		} else {
			if(cachedBitmap == null) {
				cachedBitmap = imageLoader.loadBitmap(R.drawable.tutorial);
			}
			guideImageButton.setBackgroundDrawable(new BitmapDrawable(cachedBitmap));
			guideImageButton.setVisibility(View.VISIBLE);
			guideImageButton.setOnClickListener(new SettingsButtonListener(this, guideImageButton));
		}
		
		((Button) findViewById(R.id.back_button)).setOnClickListener(this);
		RelativeLayout accountLayout = (RelativeLayout) findViewById(R.id.msg_account_layout);
		
		RelativeLayout flashlightLayout = (RelativeLayout) findViewById(R.id.flashlight_layout);
		
		RelativeLayout feedbackLayout = (RelativeLayout) findViewById(R.id.msg_feedback_layout);
		RelativeLayout apkLayout = (RelativeLayout) findViewById(R.id.apk_layout);
		RelativeLayout flashRowLayout = (RelativeLayout) findViewById(R.id.flashlight_row_layout);
		torchToggle = (ImageView) findViewById(R.id.torch_toggle);
		redEyeToggle = (ImageView) findViewById(R.id.red_eye_toggle);
		pressureToggle = (ImageView) findViewById(R.id.push_msg_pressure_toggle);
		soundToggle = (ImageView) findViewById(R.id.msg_sound_toggle);
		autoFocusToggle = (ImageView) findViewById(R.id.auto_focus_toggle);
		shakeToggle = (ImageView) findViewById(R.id.shake_toggle);
		TextView versionText = (TextView) findViewById(R.id.apk_version_text);
		flashlightModeText = (TextView) findViewById(R.id.flashlight_mode);
		
		accountLayout.setOnClickListener(this);
		torchToggle.setOnClickListener(this);
		redEyeToggle.setOnClickListener(this);
		pressureToggle.setOnClickListener(this);
		soundToggle.setOnClickListener(this);
		autoFocusToggle.setOnClickListener(this);
		shakeToggle.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		flashlightLayout.setOnClickListener(this);
		
		// Only the app tag "app1" gets the first version label and every other tag gets the
		// second; the version string is appended with no separator.
		String versionLabel = FeimaorApplication.getInstance().getAppTag().equals("app1") ? 
				getString(R.string.setting_phishing_version) : getString(R.string.setting_special_version);
		versionText.setText(versionLabel+FeimaorApplication.getInstance().getUtil().getVersion());
		TextView messageTagText = (TextView) findViewById(R.id.msg_account_text);
		// Each toggle mirrors one application flag, and onClick uses the same pairs: torch shows
		// scan-sound, red-eye shows scan-quake, pressure shows GPRS, sound shows no-image,
		// auto-focus shows shopping-plan and shake shows show-video.
		if(FeimaorApplication.getInstance().isScanSoundState()) {
			torchToggle.setBackgroundResource(R.drawable.on);
		} else {
			torchToggle.setBackgroundResource(R.drawable.off);
		}
		if(FeimaorApplication.getInstance().isScanQuakeState()) {
			redEyeToggle.setBackgroundResource(R.drawable.on);
		} else {
			redEyeToggle.setBackgroundResource(R.drawable.off);
		}
		if(FeimaorApplication.getInstance().isGprsState()) {
			pressureToggle.setBackgroundResource(R.drawable.on);
		} else {
			pressureToggle.setBackgroundResource(R.drawable.off);
		}
		if(FeimaorApplication.getInstance().isNoImageState()) {
			soundToggle.setBackgroundResource(R.drawable.on);
		} else {
			soundToggle.setBackgroundResource(R.drawable.off);
		}
		if(FeimaorApplication.getInstance().isShoppingPlanState()) {
			autoFocusToggle.setBackgroundResource(R.drawable.on);
		} else {
			autoFocusToggle.setBackgroundResource(R.drawable.off);
		}
		if(FeimaorApplication.getInstance().isShowVideoState()) {
			shakeToggle.setBackgroundResource(R.drawable.on);
		} else {
			shakeToggle.setBackgroundResource(R.drawable.off);
		}
		
		// 获取用户选择的电筒模式
		String flashlightMode = getSharedPreferences("settings", Context.MODE_PRIVATE).getString("flashlightMode", "torch");
		if (!TextUtils.isEmpty(flashlightMode)) {
			if (flashlightMode.equals("torch")) {
				flashlightModeText.setText(getString(R.string.flashlight_mode_torch));
			} else if (flashlightMode.equals("on")) {
				flashlightModeText.setText(getString(R.string.flashlight_mode_on));
			} else if (flashlightMode.equals("auto")) {
				flashlightModeText.setText(getString(R.string.flashlight_mode_auto));
			} else if (flashlightMode.equals("red-eye")) {
				flashlightModeText.setText(getString(R.string.flashlight_mode_red_eye));
			} else if (flashlightMode.equals("null")) {
				flashlightLayout.setVisibility(View.GONE);
				flashRowLayout.setBackgroundResource(R.drawable.list_row_selector_middle);
			}
		}
		
		// 有新版本时显示版本号和更新图标
		if(FeimaorApplication.getInstance().getSession() != null
				&& FeimaorApplication.getInstance().getSession().getUpdateInfo().getState() != 0) {
			String  messageTag = FeimaorApplication.getInstance().getSession().getUpdateInfo().getVersionCode();
			// Turns the version code into major.minor using its first three characters, e.g. "123"
			// becomes "1.23"; a code shorter than three characters makes substring throw.
			messageTag = messageTag.substring(0,1) + "." + messageTag.substring(1, 3);
			String messageTagStrs = getString(R.string.setting_msg_tag_text) + messageTag;
			SpannableStringBuilder messageTagBuilder = new SpannableStringBuilder(messageTagStrs);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.rgb(255, 0, 0));
			// Colors from character index 5 to the end red, leaving the first five characters of
			// the label in the default color; EXCLUSIVE_INCLUSIVE also extends the red to any text
			// later appended at the end.
			messageTagBuilder.setSpan(redSpan, 5, messageTagStrs.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			messageTagText.setText(messageTagBuilder);
			apkLayout.setOnClickListener(this);
			ImageView updateImageView = (ImageView) findViewById(R.id.apk_update_icon);
			updateImageView.setVisibility(View.VISIBLE);
		} else {
			messageTagText.setText(getString(R.string.setting_msg_account_text));
			messageTagText.setTextColor(Color.rgb(102, 102, 102));
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only the GPRS toggle is re-read on resume; the other five keep the state read in
		// onCreate.
		if(FeimaorApplication.getInstance().isGprsState()) {
			pressureToggle.setBackgroundResource(R.drawable.on);
		} else {
			pressureToggle.setBackgroundResource(R.drawable.off);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through the application's finishActivity, the same path as
		// the on-screen back button, instead of the default finish.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			FeimaorApplication.getInstance().finishActivity(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.torch_toggle:
			// Each toggle case reads its flag, writes the opposite value and sets the matching
			// drawable within one branch.
			if(FeimaorApplication.getInstance().isScanSoundState()) {
				FeimaorApplication.getInstance().setScanSoundState(false);
				torchToggle.setBackgroundResource(R.drawable.off);
			} else {
				FeimaorApplication.getInstance().setScanSoundState(true);
				torchToggle.setBackgroundResource(R.drawable.on);
			}
			break;
		case R.id.red_eye_toggle:
			if(FeimaorApplication.getInstance().isScanQuakeState()) {
				FeimaorApplication.getInstance().setScanQuakeState(false);
				redEyeToggle.setBackgroundResource(R.drawable.off);
			} else {
				FeimaorApplication.getInstance().setScanQuakeState(true);
				redEyeToggle.setBackgroundResource(R.drawable.on);
			}
			break;
		case R.id.push_msg_pressure_toggle:
			if(FeimaorApplication.getInstance().isGprsState()) {
				FeimaorApplication.getInstance().setGprsState(false);
				pressureToggle.setBackgroundResource(R.drawable.off);
			} else {
				FeimaorApplication.getInstance().setGprsState(true);
				pressureToggle.setBackgroundResource(R.drawable.on);
			}
			// 根据网络类型设置页面索引
			int networkType = NetworkUtil.getNetworkType(this);
			if(networkType == 7) {
				FeimaorApplication.getInstance().setPageIndex(211);
			} else if(networkType == 8) {
				if(FeimaorApplication.getInstance().isGprsState()) {
					FeimaorApplication.getInstance().setPageIndex(212);
				} else {
					FeimaorApplication.getInstance().setPageIndex(211);
				}
			}
			break;
		case R.id.msg_sound_toggle:
			if(FeimaorApplication.getInstance().isNoImageState()) {
				FeimaorApplication.getInstance().setNoImageState(false);
				soundToggle.setBackgroundResource(R.drawable.off);
			} else {
				FeimaorApplication.getInstance().setNoImageState(true);
				soundToggle.setBackgroundResource(R.drawable.on);
			}
			break;
		case R.id.auto_focus_toggle:
			if(FeimaorApplication.getInstance().isShoppingPlanState()) {
				FeimaorApplication.getInstance().setShoppingPlanState(false);
				autoFocusToggle.setBackgroundResource(R.drawable.off);
			} else {
				FeimaorApplication.getInstance().setShoppingPlanState(true);
				autoFocusToggle.setBackgroundResource(R.drawable.on);
			}
			break;
		case R.id.shake_toggle:
			// Show-video and play-video are switched together to the same value.
			if(FeimaorApplication.getInstance().isShowVideoState()) {
				FeimaorApplication.getInstance().setShowVideoState(false);
				FeimaorApplication.getInstance().setPlayVideoState(false);
				shakeToggle.setBackgroundResource(R.drawable.off);
			} else {
				FeimaorApplication.getInstance().setShowVideoState(true);
				FeimaorApplication.getInstance().setPlayVideoState(true);
				shakeToggle.setBackgroundResource(R.drawable.on);
			}
			break;
		case R.id.back_button:
			FeimaorApplication.getInstance().finishActivity(this);
			break;
		case R.id.msg_feedback_layout:
			Intent suggestIntent = new Intent(this, FMSuggestFeedbackActivity.class);
			startActivity(suggestIntent);
			break;
		case R.id.flashlight_layout:
			AboutDialog aboutDialog = new AboutDialog(this);
			aboutDialog.show();
			break;
		case R.id.msg_account_layout:
			Intent updateDatumIntent;
			// At page index 211, a missing valid account shows a dialog offering modify or cancel
			// and returns, while a valid one opens the profile editor. Any other index gets a
			// single-button notice instead.
			if (FeimaorApplication.getInstance().getPageIndex() == 211) {
				if (!FeimaorApplication.getInstance().hasValidAccount()) {
					MessageDialog messageDialog = new MessageDialog(this);
					messageDialog.setMessage(getString(R.string.setting_msg_account_dialog_message));
					messageDialog.addActionButton(getString(R.string.setting_account_modify), new ModifyDatumClickListener(this));
					messageDialog.addActionButton(getString(R.string.setting_account_modify_cancel), (DialogClickListener) null);
					messageDialog.show();
					return;
				} else {
					updateDatumIntent = new Intent(this, FMModificationDatumActivity.class);
					startActivity(updateDatumIntent);
				}
			} else {
				MessageDialog messageDialog = new MessageDialog(this);
				messageDialog.setMessage(getString(R.string.setting_msg_account_in_wap_dialog_message));
				messageDialog.addButton(getString(R.string.setting_account_wap), (DialogButtonListener) null);
				messageDialog.show();
			}
			break;
		case R.id.apk_layout:
			// 显示新版本安装对话框
			String url_address = FeimaorApplication.getInstance().getSession().getUpdateInfo().getDownloadUrl();
			apkFileName = FeimaorApplication.getInstance().getUtil().getMD5Str(url_address) + ".apk";
			if(apkFileName.contains(".apk")) {
				ApkInstallDialog.create(this, url_address, "application/vnd.android.package-archive", 
					FeimaorApplication.getInstance().getApkDir() + File.separator + apkFileName).show();
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the queue created in onCreate.
		requestManager.stop();
	}
}
