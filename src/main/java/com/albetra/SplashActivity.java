/*
 * Full-screen splash shown at launch. It picks the start image by app kind, initializes push on a
 * background thread and schedules navigation after two seconds. When a network is available, it
 * also reads a pending crash log and hands the bytes to UploadFile2NetService. The errorCount and
 * errorFileSize values in the "settings" preferences, written by CrashHandler and UploadCallback,
 * decide whether the same log is sent again. Back presses are consumed, so the splash cannot be
 * closed before navigation.
 */
package com.albetra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 功能：进入应用后的闪屏页面
 */
public class SplashActivity extends InstrumentedActivity {

	private RelativeLayout startLayout;
	private RequestQueue fmHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, so the title is removed before
		// the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MobclickAgent.setDebugMode(true);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		// Umeng's own capture of uncaught exceptions is switched off.
		MobclickAgent.setCatchUncaughtExceptions(false);
		fmHelper = RequestFactory.newRequestQueue(this);
		FmTmApplication.getInstance().addActivity(this);
		startLayout = (RelativeLayout) findViewById(R.id.start);
		// Defaults to the app1 image; any other app kind gets the app2 image.
		int startImgId = R.mipmap.start_app1;
		if (!FmTmApplication.getInstance().getAppKind().equals("app1")) {
			startImgId = R.mipmap.start_app2;
		}
		startLayout.setBackgroundResource(startImgId);
		initPush();
		delayEnterMain();
		uploadPendingCrashFile();
	}

	/**
     * 启动后定时任务 在此处通过检查是否显示引导页决定启动哪个活动
     */
	private void delayEnterMain() {
		// Posted through the layout's handler, so SplashNavigateTask runs on the UI thread 2000 ms
		// after onCreate.
		startLayout.postDelayed(new SplashNavigateTask(this), 2000);
	}

	private void initPush() {
		// Push initialization runs on its own thread so that onCreate does not wait for it.
		new Thread(new JPushInitTask(this)).start();
	}

    /**
     * 上传缓存的错误日志
     */
    private void uploadPendingCrashFile() {
        String path = FmTmApplication.getInstance().getCrashLogPath();
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                int networkType = RequestFactory.getNetworkType(SplashActivity.this);
                // Only Wi-Fi or mobile data count as connected; any other returned type skips the
                // upload and leaves the file for a later launch.
                if (networkType == ConnectivityManager.TYPE_WIFI || networkType == ConnectivityManager.TYPE_MOBILE) {//判断有网才上传崩溃日志
                    InputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(file);
                        // available() is taken as the file length; for a freshly opened local
                        // FileInputStream it reports the whole file.
                        int len = inputStream.available();
                        SharedPreferences preferences = SplashActivity.this.getSharedPreferences("settings", Context.MODE_PRIVATE);
                        int errorCount = preferences.getInt("errorCount", 0);
                        int errorFileSize = preferences.getInt("errorFileSize", 0);
                        // Uploads unless a file of the same size has already failed twice. For
                        // example, errorCount 2 with errorFileSize equal to len skips the upload,
                        // while a file that has grown or a count reset to 0 is sent again.
                        if (errorCount < 2 || errorFileSize != len) {
                            byte[] buffer = new byte[len];
                            int result = inputStream.read(buffer);
                            // The single read must return the whole file; a short read skips the
                            // upload and leaves the file for a later attempt.
                            if (result == len) {
                                uploadCrashFile(buffer, len);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    private void uploadCrashFile(byte[] content, int fileSize) {
        Intent intent = new Intent(SplashActivity.this, UploadFile2NetService.class);
        Bundle bundle = new Bundle();
        bundle.putByteArray("content", content);
        // fileSize travels with the bytes so that UploadCallback can record it if the upload
        // fails.
        bundle.putInt("fileSize", fileSize);
        intent.putExtras(bundle);
        // This action must match the string UploadFile2NetService.onHandleIntent checks, or the
        // intent does nothing.
        intent.setAction("uploadCrashFile");
        startService(intent);
    }

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		
		// The splash reports its own page statistics directly, using the same agent calls that
		// PageStatTracker makes for other activities.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(SplashActivity.this, getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(SplashActivity.this, getClass().getSimpleName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		fmHelper.stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes Back, so the splash is left only through the delayed
			// navigation task.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
