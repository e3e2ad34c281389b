/*
 * Poster gallery in which a BasePagerView fills the layout and a counter label sits centred at the
 * bottom. setImages supplies parallel URL and default-path lists and a shared request queue, and
 * installs a PosterPagerAdapter that builds a NetPhotoView per page. Page selections flow through
 * PagerPageForwarder to the counter and pageListener. Taps on a page flip chromeHidden through
 * ToggleTapListener and reach tapListener.
 */
package com.albetra.view.posterview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.Mobi.fmutils.RequestQueue;

import java.util.ArrayList;

/**
 * 海报展示View
 */
public class PagerView extends RelativeLayout {

	private BasePagerView pager;

	ArrayList<String> imageUrls = new ArrayList<String>();

	/**
	 * Indexed at the same position as imageUrls when a page is created, so it needs at least as
	 * many entries.
	 */
	ArrayList<String> defaultImagePaths = new ArrayList<String>();

	PageListener pageListener;

	private RequestQueue imageLoader;

	TextView pageIndicator;

	private PhotoStatePagerAdapter adapter;

	TapListener tapListener;

	/**
	 * Flipped on each single tap of a page and passed to tapListener.
	 */
	boolean chromeHidden = false;

	@TargetApi(21)
	public PagerView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initViews();
	}

	public PagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public PagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public PagerView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		pager = new BasePagerView(getContext());
		RelativeLayout.LayoutParams viewPagerParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(pager, viewPagerParams);

		RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The margin is in raw pixels, with no density scaling.
		indicatorParams.bottomMargin = 20;
		indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pageIndicator = new TextView(getContext());

		pageIndicator.setBackgroundColor(Color.parseColor("#CC000000"));
		pageIndicator.setTextColor(Color.WHITE);
		// Text size is a sixtieth of the screen width in portrait or of its height in landscape. A
		// 1080-pixel-wide portrait screen gives 1080 / 60 = 18 by integer division, which
		// setTextSize reads as sp. Any other orientation leaves 0.
		float textSize = 0;
		switch (getContext().getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			textSize = getResources().getDisplayMetrics().widthPixels / 60;
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			textSize = getResources().getDisplayMetrics().heightPixels / 60;
			break;
		}
		pageIndicator.setTextSize(textSize);
		addView(pageIndicator, indicatorParams);

		pager.setOnPageChangeListener(new PagerPageForwarder(this));
	}

	/**
	 * 根据图片时进行初始化海报图片
	 */
	public void setImages(ArrayList<String> temp,
			ArrayList<String> defaultImagePaths, RequestQueue imageLoader) {

		this.imageUrls = temp;
		this.defaultImagePaths = defaultImagePaths;
		this.imageLoader = imageLoader;
		// The counter starts at the first page; an empty list shows "1/0".
		pageIndicator.setText("\t1/" + imageUrls.size() + "  ");
		this.adapter = new PosterPagerAdapter(this, imageUrls, this.imageLoader);
		pager.setAdapter(adapter);

		invalidate();
	}

	public void setCurrentItem(int pos) {
		pager.setCurrentItem(pos);
	}

	public void setOnPageChangeListener(PageListener onPageChangeListener) {
		this.pageListener = onPageChangeListener;
	}

	public void setOnTapListener(TapListener onTapListener) {
		this.tapListener = onTapListener;
	}

	public interface PageListener {
		void onPageSelected(int position);
	}

	public interface TapListener {
		void onTap(boolean chromeHidden);
	}
}
