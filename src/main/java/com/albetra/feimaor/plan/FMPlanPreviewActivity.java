/*
 * Builds in code a dimmed full-screen overlay holding a panel that lists one plan's goods names,
 * placed near a y position given by the launching Intent. onCreate reads the "y" and "id" extras
 * and loads that plan's details from PlanManager. It then sizes the panel and decides whether it
 * sits below or above y, with a matching background and padding. Finally it fills a scrolling
 * column of numbered rows with separators between them. A tap on the overlay or on the list closes
 * the screen through FeimaorApplication, where onCreate also registers it.
 */
package com.albetra.feimaor.plan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.model.PlanDetail;

import java.lang.reflect.Field;
import java.util.List;

public class FMPlanPreviewActivity extends Activity implements View.OnClickListener {

	/**
	 * The int "y" extra, kept as a float for the placement arithmetic.
	 */
	private float yOffset;
	private int screenWidth = FeimaorApplication.getInstance().getUtil()
			.getDisplayMetrics().widthPixels;
	/**
	 * Set in onCreate, once resources are available. A failed status bar lookup counts as 0, so
	 * the full screen height is used.
	 */
	private int availableHeight;
	private float density = FeimaorApplication.getInstance().getUtil()
			.getDisplayMetrics().density;

	/**
	 * Fixed ids that let onClick tell the overlay from the list, so the two must differ.
	 */
	private final int rootViewId = 1;
	private final int listViewId = 2;
	private RelativeLayout rootLayout;

	private List items;
	private int planId;
	private int itemCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		FeimaorApplication.getInstance().addActivity(this);
		availableHeight = FeimaorApplication.getInstance().getUtil()
				.getDisplayMetrics().heightPixels - getStatusBarHeight();

		Intent intent = getIntent();
		yOffset = intent.getIntExtra("y", 0);
		planId = intent.getIntExtra("id", 0);
		items = PlanManager.getInstance().getDetails(planId);
		itemCount = items.size();

		// Panels with five or more rows get a fixed 230 dp height (460 px at density 2), which the
		// ScrollView scrolls inside. Fewer rows wrap their content.
		int dialogHeight = (int) (230 * density);
		if (itemCount < 5) {
			dialogHeight = LayoutParams.WRAP_CONTENT;
		}

		rootLayout = new RelativeLayout(this);
		LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		rootLayout.setBackgroundColor(Color.argb(127, 0, 0, 0));
		rootLayout.setLayoutParams(rootParams);

		RelativeLayout contentLayout = new RelativeLayout(this);
		// The panel is 40 dp narrower than the screen and centred, and the scroll area inside it
		// is 80 dp narrower.
		LayoutParams contentParams = new LayoutParams(
				(int) (screenWidth - 40 * density), dialogHeight);

		contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		ScrollView sv = new ScrollView(this);
		sv.setVerticalScrollBarEnabled(false);
		sv.setHorizontalScrollBarEnabled(false);
		sv.setScrollbarFadingEnabled(true);
		sv.setFadingEdgeLength(0);
		sv.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_OVERLAY);
		sv.setFocusable(false);

		LayoutParams svParams = new LayoutParams(
				(int) (screenWidth - 80 * density), LayoutParams.WRAP_CONTENT);

		svParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		int margin = 0;
		// Exactly five items keep the fixed height but take the estimate branch below, since this
		// test needs more than five.
		if (itemCount > 5) {

			// If the fixed-height panel fits below y it opens downward from y; otherwise its
			// bottom ends 20 dp above y.
			if (yOffset + dialogHeight < availableHeight) {
				margin = (int) yOffset;
				contentLayout.setBackgroundResource(R.drawable.shopping_daily_bg);
				contentLayout.setPadding(0, (int) (30 * density), 0,
						(int) (20 * density));
			} else {
				margin = (int) (yOffset - dialogHeight - 20 * density);
				contentLayout.setBackgroundResource(R.drawable.shopping_weekly_bg);
				contentLayout.setPadding(0, (int) (20 * density), 0,
						(int) (30 * density));
			}
		} else {
			if (yOffset > availableHeight / 2) {
				// The height is estimated as 36 dp per row plus 70 dp. For density 2, 3 rows and y
				// 1000 with availableHeight 1200, y is past the middle, so margin = 1000 - 216 -
				// 140 = 644.
				margin = (int) (yOffset - itemCount * 36 * density - 70 * density);
				contentLayout.setBackgroundResource(R.drawable.shopping_weekly_bg);
				contentLayout.setPadding(0, (int) (20 * density), 0,
						(int) (30 * density));
			} else {
				margin = (int) yOffset;
				contentLayout.setBackgroundResource(R.drawable.shopping_daily_bg);
				contentLayout.setPadding(0, (int) (30 * density), 0,
						(int) (20 * density));
			}
		}

		// Placement is only a top margin inside the overlay.
		contentParams.setMargins(0, margin, 0, 0);
		contentLayout.addView(sv, svParams);
		rootLayout.addView(contentLayout, contentParams);

		LinearLayout contentList = new LinearLayout(this);
		contentList.setId(listViewId);
		contentList.setOnClickListener(this);

		contentList.setOrientation(LinearLayout.VERTICAL);
		sv.addView(contentList, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Rows are numbered from 1, as in "1.name", and long names are cut to one line with an
		// ellipsis.
		for (int i = 1; i <= itemCount; i++) {
			TextView textview = new TextView(this);
			StringBuilder builder = new StringBuilder(String.valueOf(i));
			builder.append(".").append(
					((PlanDetail) items.get(i - 1)).getGoodsName());
			textview.setText(builder.toString());

			textview.setTextColor(Color.rgb(60, 0, 0));
			textview.setTextSize(16.0f);
			textview.setSingleLine(true);
			textview.setMaxLines(1);
			textview.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			textview.setGravity(Gravity.CENTER_VERTICAL);

			LinearLayout.LayoutParams planNameParams = new LinearLayout.LayoutParams(
					(int) (screenWidth - 80 * density), (int) (35 * density));

			contentList.addView(textview, planNameParams);

			// Separators go only between rows, never after the last one.
			if (i != itemCount) {
				TextView line = new TextView(this);
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
						(int) (screenWidth - 70 * density),
						(int) (1 * density));
				line.setBackgroundColor(Color.rgb(192, 192, 192));

				contentList.addView(line, lineParams);
			}
		}

		rootLayout.setId(rootViewId);
		rootLayout.setOnClickListener(this);
		setContentView(rootLayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case rootViewId:
		case listViewId:
			FeimaorApplication.getInstance().finishActivity(this);
			break;
		}
	}

	/**
	 * 获取状态栏高度
	 */
	private int getStatusBarHeight() {
		int result = 0;
		try {
			// Reads the status_bar_height resource id by reflection from the platform's internal
			// R$dimen class and converts it to pixels; any failure leaves 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			result = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
