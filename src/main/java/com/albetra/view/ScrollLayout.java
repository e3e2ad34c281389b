/*
 * Shows an icon and a line of text from a list of strings, and posts a delayed scroll runnable
 * when the list has two or more entries. Its children come from the inflated layout, so it depends
 * on XML inflation with the icon first and the text second.
 */
package com.albetra.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetra.R;

import java.util.List;

public class ScrollLayout extends LinearLayout {

	ImageView iconView;
	TextView textView;
	List<String> textList;
	int textHeight;
	int duration = 500;
	int currentIndex = 0;
	Handler handler = new ScrollLayoutHandler(this);
	Runnable scrollRunnable = new ScrollInAnimationRunnable(this);
	Runnable resetRunnable = new ScrollOutAnimationRunnable(this);

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 0 of the scrollText styleable is the delay in milliseconds, 500 if unset.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.scrollText);
		duration = typedArray.getInteger(0, 500);
		typedArray.recycle();
	}

	public List<String> getTextArray() {
		return textList;
	}

	public void setTextArray(List<String> textArray) {
		this.textList = textArray;
		// One entry shows the icon and that text, and an empty list throws at get(0); two or more
		// post scrollRunnable after duration ms.
		if (this.textList.size() < 2) {
			this.iconView.setVisibility(VISIBLE);
			this.textView.setText(this.textList.get(0));
		} else {
			handler.postDelayed(scrollRunnable, duration);
		}
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		iconView = (ImageView) getChildAt(0);
		textView = (TextView) getChildAt(1);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// textHeight stays 0 until the first layout, then follows the text view's height.
		textHeight = textView.getHeight();
	}

	protected void startScrolling() {
		post(scrollRunnable);
	}

	protected void resetScroll() {
		post(resetRunnable);
	}
}
