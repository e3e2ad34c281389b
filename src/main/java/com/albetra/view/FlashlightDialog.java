/*
 * Lets the user pick one of four flashlight modes, each shown as a row with a selection icon, and
 * saves the choice. When the dialog is built, the mode is read from the "settings" preferences,
 * defaulting to "torch". Row clicks change it only in memory, and refreshSelection redraws the
 * icons to match. OK writes it back to the same key, then sends message 1 to
 * MySetActivity.handler. Cancel closes without saving, so the stored mode is unchanged.
 */
package com.albetra.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.albetra.R;
import com.albetra.mine.setting.MySetActivity;

public class FlashlightDialog extends Dialog implements View.OnClickListener {
	private ImageView torchIcon, onIcon, autoIcon, redeyeIcon;
	/**
	 * Holds one of "torch", "on", "auto" or "red-eye", matching the strings refreshSelection
	 * compares against and the value stored under "flashlightMode".
	 */
	private String mode;
	private Activity activity;

	public FlashlightDialog(Activity context) {
		super(context, R.style.CustomDialog);
		this.activity = context;
		initViews();
	}

	private void initViews() {
		this.setContentView(R.layout.flashlight_setting);
		RelativeLayout torch = (RelativeLayout) findViewById(R.id.torch);
		RelativeLayout on = (RelativeLayout) findViewById(R.id.on);
		RelativeLayout auto = (RelativeLayout) findViewById(R.id.auto);
		RelativeLayout redeye = (RelativeLayout) findViewById(R.id.redeye);
		Button ok = (Button) findViewById(R.id.ok);
		Button cancle = (Button) findViewById(R.id.cancle);

		torch.setOnClickListener(this);
		on.setOnClickListener(this);
		auto.setOnClickListener(this);
		redeye.setOnClickListener(this);
		ok.setOnClickListener(this);
		cancle.setOnClickListener(this);

		torchIcon = (ImageView) findViewById(R.id.torchIcon);
		onIcon = (ImageView) findViewById(R.id.onIcon);
		autoIcon = (ImageView) findViewById(R.id.autoIcon);
		redeyeIcon = (ImageView) findViewById(R.id.redeyeIcon);

		SharedPreferences settings = activity.getSharedPreferences("settings",
				Activity.MODE_PRIVATE);
		// The stored value decides the initial selection; "torch" is used when nothing has been
		// saved yet.
		mode = settings.getString("flashlightMode", "torch");
		refreshSelection();
	}

	/**
	 * Resets all four icons to not_sel, then marks the one matching mode, so exactly one shows sel
	 * for a known mode; an unrecognised value leaves all four unselected, and an empty mode leaves
	 * the icons as they were.
	 */
	private void refreshSelection() {
		if (!TextUtils.isEmpty(mode)) {
			torchIcon.setBackgroundResource(R.drawable.not_sel);
			onIcon.setBackgroundResource(R.drawable.not_sel);
			autoIcon.setBackgroundResource(R.drawable.not_sel);
			redeyeIcon.setBackgroundResource(R.drawable.not_sel);
			if (mode.equals("torch")) {
				torchIcon.setBackgroundResource(R.drawable.sel);
			} else if (mode.equals("on")) {
				onIcon.setBackgroundResource(R.drawable.sel);
			} else if (mode.equals("auto")) {
				autoIcon.setBackgroundResource(R.drawable.sel);
			} else if (mode.equals("red-eye")) {
				redeyeIcon.setBackgroundResource(R.drawable.sel);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.torch:
			mode = "torch";
			refreshSelection();
			break;
		case R.id.on:
			mode = "on";
			refreshSelection();
			break;
		case R.id.auto:
			mode = "auto";
			refreshSelection();
			break;
		case R.id.redeye:
			mode = "red-eye";
			refreshSelection();
			break;
		case R.id.ok:
			// Dismissing first only hides the window; the fields and activity stay usable for the
			// save below.
			dismiss();
			SharedPreferences settings = activity.getSharedPreferences(
					"settings", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("flashlightMode", mode);
			// commit writes synchronously, so the new mode is stored before the settings screen
			// gets the message.
			editor.commit();
			Message msg = new Message();
			msg.what = 1;
			// Tells the settings screen through its static handler, with what = 1, that the mode
			// changed.
			MySetActivity.handler.sendMessage(msg);
			break;

		// Closes without writing, so the in-memory pick is dropped.
		case R.id.cancle:
			dismiss();
			break;
		default:
			break;
		}
	}
}
