/*
 * Shows a bottom-anchored dialog with a title, a scrollable detail text and an icon. The
 * constructor inflates the layout, sets the texts and attaches a BusDialogPreDrawListener that
 * caps the scroll area's height using the screen height and density read into fields here.
 * onCreate, which runs when the dialog is first shown, stretches the window to full width, pins it
 * to the bottom and sets the icon from iconRes.
 */
package com.albetra.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.albetra.FmTmApplication;
import com.albetra.R;

/**
 * 公交和地铁线路的弹出框
 * 
 */
public class BusDialog extends Dialog implements View.OnClickListener {

	/**
	 * Package-private so BusDialogPreDrawListener can resize it and use its tag.
	 */
	ScrollView scrollView;
	private String title, detail;
	private final int iconRes;
	/**
	 * Read by BusDialogPreDrawListener to turn dp margins into pixels.
	 */
	float density = FmTmApplication.getInstance().getFmUtil()
			.getDisplayMetrics().density;
	/**
	 * Screen height in pixels; the pre-draw listener picks its height rule from it.
	 */
	int screenHeight = FmTmApplication.getInstance().getFmUtil()
			.getDisplayMetrics().heightPixels;
	private Activity owner;

	public BusDialog(Activity context, String title, String detail, int resId) {
		super(context, R.style.CustomDialog);
		this.title = title;
		this.detail = detail;
		this.owner = context;
		initViews();
		// Set after initViews, which does not read it; onCreate reads it later, when the dialog is
		// shown.
		iconRes = resId;
	}

	private void initViews() {
		this.setContentView(R.layout.bus_dialog);
		TextView titleText = (TextView) findViewById(R.id.title);
		TextView detailText = (TextView) findViewById(R.id.detail);
		scrollView = (ScrollView) findViewById(R.id.scroll);

		titleText.setText(title);
		detailText.setText(detail);
		ViewTreeObserver vto = scrollView.getViewTreeObserver();
		vto.addOnPreDrawListener(new BusDialogPreDrawListener(this));

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		ImageView icon = (ImageView) findViewById(R.id.icon);
		icon.setImageResource(iconRes);
	}
}
