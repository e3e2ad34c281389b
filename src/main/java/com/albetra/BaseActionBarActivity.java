package com.albetra;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.albetra.skin.ThemeManager;

import java.util.Observable;
import java.util.Observer;

/**
 * Base of the screens with an action bar: up arrow, no title text, the skin's colour as
 * background and a middle view (createTitleView or a tab menu). A skin change recolours the bar
 * and calls changeSkin. hasChenjin set in onCreate lets the content run under a translucent
 * status bar.
 */
public abstract class BaseActionBarActivity extends AppCompatActivity implements Observer {

	protected boolean hasChenjin = false;
	private Drawable actionBarBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
		}
		applyActionBarBackground();
		ThemeManager.getInstance().addObserver(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (hasChenjin && Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageStatTracker.getInstance().onPageResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageStatTracker.getInstance().onPagePause(this);
	}

	private void applyActionBarBackground() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar == null) {
			return;
		}
		// Only app1 follows the skin; the other kind keeps its fixed colour.
		int color = ContextCompat.getColor(this, R.color.home_background);
		if (FmTmApplication.getInstance().getAppKind().equals("app1") && ThemeManager.getInstance().getSkin() != null) {
			color = Color.parseColor(ThemeManager.getInstance().getSkin().primaryColor);
		}
		actionBarBackground = new ColorDrawable(color);
		actionBar.setBackgroundDrawable(actionBarBackground);
	}

	public Drawable getActionBarBackground() {
		return actionBarBackground;
	}

	/**
	 * Puts the view in the middle of the action bar in place of the title.
	 */
	public void setMiddleView(View view) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	@Override
	public void update(Observable observable, Object data) {
		applyActionBarBackground();
		changeSkin();
	}

	/**
	 * Recolours the screen's own views after a skin change.
	 */
	public abstract void changeSkin();

	/**
	 * Leaves the screen: it is finished and dropped from the application's activity list.
	 */
	public void exit() {
		FmTmApplication.getInstance().removeActivity(this);
	}

	@Override
	protected void onDestroy() {
		ThemeManager.getInstance().deleteObserver(this);
		super.onDestroy();
	}
}
