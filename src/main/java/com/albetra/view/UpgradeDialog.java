/*
 * Shows an upgrade prompt built from a StartUpdateInfoEntity: title, subtitle and numbered change
 * notes, with skip, jump and upgrade buttons. setUpdateInfo must be called before the buttons
 * respond, because it attaches their listeners. An updateType of 2 hides the skip button, relabels
 * jump as exit and blocks the back key, leaving only upgrade or exit. UpgradeScrollListener reads
 * maxHeight and scale to size the notes area.
 */
package com.albetra.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.StartUpdateInfoEntity;

public class UpgradeDialog extends Dialog {
	private Button noTipButton;
	private Button jumpButton;
	private Button upgradeButton;
	private TextView titleView;
	private TextView subTitleView;
	private TextView detailView;
	private View viewMargin;
	
	/**
	 * Screen height and density read by UpgradeScrollListener when it sizes the scroll area.
	 */
	int maxHeight = FmTmApplication.getInstance().getScreenHeight();
	float scale = FmTmApplication.getInstance().getScreenDensity();
	ScrollView scrollView;
	
	int updateType = 0;// 记录当前升级提示的类型，为2时只能升级或退出
	Activity activity;
	/**
	 * The same preferences file that SkipUpdateClickListener writes the skipped version to.
	 */
	SharedPreferences preferences;

	public UpgradeDialog(Activity activity) {
		super(activity, R.style.CustomDialog);
		this.activity = activity;
		setContentView(R.layout.dialog_upgrade);
		preferences = activity.getSharedPreferences("settings", Activity.MODE_PRIVATE);
		initViews();

		// Touches outside do not close the dialog, so the user must pick a button.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		scrollView = (ScrollView) findViewById(R.id.scroll);
		scrollView.setHorizontalFadingEdgeEnabled(false);
		scrollView.getViewTreeObserver().addOnPreDrawListener(new UpgradeScrollListener(this));
		titleView = (TextView) findViewById(R.id.title);
		subTitleView = (TextView) findViewById(R.id.subTitle);
		detailView = (TextView) findViewById(R.id.detail);
		noTipButton = (Button) findViewById(R.id.noTip);
		jumpButton = (Button) findViewById(R.id.jump);
		upgradeButton = (Button) findViewById(R.id.upgrade);
		viewMargin = (View) findViewById(R.id.view_margin);
	}

	/**
	 * 设置升级信息
	 */
	public UpgradeDialog setUpdateInfo(StartUpdateInfoEntity entity) {
		updateType = entity.getUpdateType();
		titleView.setText(entity.getVersionTitle());
		subTitleView.setText(entity.getVersionSubTitle());
		
		String detail = "";
		// Notes "A" and "B" give "1" + symbol + "A\n" followed by "2" + symbol + "B\n".
		for(int i=0;i<entity.getVersionInfo().size();i++) {
			detail += (i+1) + activity.getString(R.string.symbol) + entity.getVersionInfo().get(i) + "\n";
		}
		detailView.setText(detail);
		
		if(updateType == 2) {
			noTipButton.setVisibility(View.GONE);
			viewMargin.setVisibility(View.GONE);
			jumpButton.setText(activity.getString(R.string.exit));
		}
		noTipButton.setOnClickListener(new SkipUpdateClickListener(this,entity) );
		
		jumpButton.setOnClickListener(new ExitClickListener(this) );
		
		upgradeButton.setOnClickListener(new UpgradeClickListener(this) );
		return this;
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the dialog stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && updateType == 2) {
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
