/*
 * Hosts two promotion fragments, one inside each of two containers, and shows only the container
 * that matches the current screen orientation. Both fragments live for the whole activity, and
 * rotation only switches which container is visible. On a configuration change it sends message
 * code -6 to the static handler of the fragment about to be hidden, then swaps visibility. The
 * application's memory cache is cleared on create, on back press and on close. The static
 * messageHandler is replaced on every onCreate, so it always points at the newest instance.
 */
package com.albetra.feimaor.sale;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;

/**
 * 促销活动
 */
public class FMDMActivity extends FragmentActivity {
	private LinearLayout portraitLayout;
	private LinearLayout landscapeLayout;
	private Fragment landscapeFragment;
	private Fragment portraitFragment;
	public static Handler messageHandler;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fmdm);

		// 清空缓存
		FeimaorApplication.getInstance().memoryCache.clear();
		FeimaorApplication.getInstance().addActivity(this);

		portraitLayout = (LinearLayout) findViewById(R.id.root_rl);
		landscapeLayout = (LinearLayout) findViewById(R.id.landscape_linear);

		int screenOrientation = this.getResources().getConfiguration().orientation;

		FragmentTransaction fragmentTransaction = this
				.getSupportFragmentManager().beginTransaction();

		// On first creation both fragments are added. On recreation the fragment manager has
		// already restored them into their containers, so only the references are looked up;
		// adding them again would stack duplicates.
		if (savedInstanceState == null) {
			landscapeFragment = new FMDM_land();
			portraitFragment = new FMDM_pr();
			fragmentTransaction.add(R.id.root_rl, portraitFragment);
			fragmentTransaction.add(R.id.landscape_linear, landscapeFragment);
		} else {
			landscapeFragment = getSupportFragmentManager().findFragmentById(R.id.landscape_linear);
			portraitFragment = getSupportFragmentManager().findFragmentById(R.id.root_rl);
		}

		fragmentTransaction.commit();

		// Any orientation other than landscape or portrait leaves both containers as the layout
		// XML defines them.
		if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			portraitLayout.setVisibility(View.GONE);
			landscapeLayout.setVisibility(View.VISIBLE);
		} else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			landscapeLayout.setVisibility(View.GONE);
			portraitLayout.setVisibility(View.VISIBLE);
		}

		// Static, so each new instance overwrites it and later messages reach this instance.
		messageHandler = new DMActivityHandler(this);
	}

	// 带切换动画关闭界面
	static void closeWithAnimation(FMDMActivity activity) {
		// The transition override is set first, then the cache is cleared, then the activity is
		// passed to the application's finishActivity.
		activity.overridePendingTransition(2130968577, 2130968576);
		FeimaorApplication.getInstance().memoryCache.clear();
		FeimaorApplication.getInstance().finishActivity(activity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		synchronized (newConfig) {
			// Portrait: the landscape fragment is notified before its container is hidden. The
			// null check covers a fragment whose static handler has not been set yet.
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
				synchronized (newConfig) {
					Message landMessage = new Message();
					landMessage.what = -6;
					if (FMDM_land.messageHandler != null) {
						FMDM_land.messageHandler.sendMessage(landMessage);
					}
					landscapeLayout.setVisibility(View.GONE);
					portraitLayout.setVisibility(View.VISIBLE);

				}

			} else {// 横屏
				// Every orientation that is not portrait is handled as landscape here, mirroring
				// the branch above with the portrait fragment.
				synchronized (newConfig) {
					Message pMessage = new Message();
					pMessage.what = -6;
					if (FMDM_pr.messageHandler != null) {
						FMDM_pr.messageHandler.sendMessage(pMessage);
					}
					portraitLayout.setVisibility(View.GONE);
					landscapeLayout.setVisibility(View.VISIBLE);

				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// 清空缓存
		FeimaorApplication.getInstance().memoryCache.clear();
		// The cache is cleared before the default back handling finishes the activity.
		super.onBackPressed();
	}
}
