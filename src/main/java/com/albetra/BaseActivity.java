package com.albetra;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.albetra.skin.ThemeManager;

import java.util.Observable;
import java.util.Observer;

/**
 * Base of the tab pages hosted by FmTmActivityGroup. Each time a page shows, onPageShown names
 * its top view in contentView; under the group's translucent status bar (API 19 and up) that view
 * is padded by the status bar's height. A skin change calls onThemeUpdated.
 */
public abstract class BaseActivity extends FragmentActivity implements Observer {

	protected View contentView;
	private View paddedView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeManager.getInstance().addObserver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		onPageShown();
		if (contentView != null && contentView != paddedView && Build.VERSION.SDK_INT >= 19) {
			paddedView = contentView;
			contentView.setPadding(contentView.getPaddingLeft(),
					contentView.getPaddingTop() + FmTmApplication.getInstance().getStatusBarHeight(this),
					contentView.getPaddingRight(), contentView.getPaddingBottom());
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		onThemeUpdated();
	}

	public abstract void onPageShown();

	public abstract void onThemeUpdated();

	@Override
	protected void onDestroy() {
		ThemeManager.getInstance().deleteObserver(this);
		super.onDestroy();
	}
}
