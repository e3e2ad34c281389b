/*
 * Runs once after the branch title view is laid out. Text longer than five lines is cut at the end
 * of the fifth line and ends in an ellipsis, and its first maxLines characters may be coloured
 * orange. The method then pads the title and adds a right-arrow image at the container's right
 * edge, centred vertically. Finally it makes the whole container open a ShopActionListener built
 * with code 2 and the shop's getTraffic() value.
 */
package com.albetra.parity;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.albetra.R;

class BranchDescriptionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

	final FMShopBranchDetailActivity activity;
	final TextView titleView;
	final int maxLines;
	final RelativeLayout container;
	
	BranchDescriptionLayoutListener(FMShopBranchDetailActivity activity, TextView titleView, int maxLines, RelativeLayout container) {
		this.activity = activity;
		this.titleView = titleView;
		this.maxLines = maxLines;
		this.container = container;
	}

	public void onGlobalLayout() {
		// The listener is removed before anything changes. Otherwise the text and view edits below
		// would cause new layouts that cut the text again and add another arrow each time.
		titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		int lineCount = titleView.getLineCount();
		// Cut the text to five lines and highlight its leading part
		if (lineCount > 5) {
			// getLineEnd(4) is the offset just past the fifth line. Three characters are dropped
			// to make room for the ellipsis; for example, an end of 120 keeps characters 0 to 116.
			int offset = titleView.getLayout().getLineEnd(4);
			String text = titleView.getText().subSequence(0, offset - 3)
					+ "...";
			// maxLines is used as a character count, not a line count. A negative value, or one
			// not less than the cut text's length, leaves the text plain.
			if ((maxLines < 0) || (maxLines >= text.length())) {
				titleView.setText(text);
			} else {
				SpannableStringBuilder ssb = new SpannableStringBuilder(text);
				CharacterStyle cs2 = new ForegroundColorSpan(Color.rgb(255, 138, 0));
				ssb.setSpan(cs2, 0, maxLines, 34);
				titleView.setText(ssb);
			}
		}

		// Padding values are dp scaled by density; at density 2 this gives 20 px left, 12 px top
		// and bottom, and 50 px right.
		int paddTopBottom = (int) ((6 * activity.density));
		int padddingRight = (int) (25 * activity.density);
		titleView.setPadding((int) (10 * activity.density), paddTopBottom,
				padddingRight, paddTopBottom);
		ImageView imageView = new ImageView(activity);
		imageView.setImageResource(R.drawable.right_arrow);
		LayoutParams rightArrowParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightArrowParams.setMargins(0, 0, (int) (15 * activity.density), 0);
		rightArrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightArrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
		container.addView(imageView, rightArrowParams);
		container.setOnClickListener(activity.new ShopActionListener(2, activity.shopInfo.getTraffic()));
	}
}
