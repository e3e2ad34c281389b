/*
 * Builds a popup of full-width buttons, one per option plus a trailing cancel button, and shows it
 * at the bottom of the activity's window. The constructor lays out every button in a vertical
 * container. show() wraps that container in a focusable PopupWindow the first time it is called
 * and reuses it afterwards. Option buttons are kept in a list so refreshButtonColors can repaint
 * them with the current theme color; the cancel button is not in that list and stays grey.
 */
package com.albetra.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.albetra.R;
import com.albetra.skin.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class ActionSheet {

	/**
	 * Receives the position of the tapped entry in the options array passed to the constructor.
	 */
	public interface OptionSelectListener {
		public void onOptionSelected(int index);
	}

	private PopupWindow popup = null;
	private LinearLayout container;
	/**
	 * Holds only the option buttons, in options order; the cancel button is left out so theme
	 * refreshes don't recolor it.
	 */
	private List<Button> buttons = new ArrayList<Button>();
	private Activity activity;

	public ActionSheet(Activity activity, String[] options,
			OptionSelectListener listener) {

		this.activity = activity;

		int count = options.length;
		container = new LinearLayout(activity);
		container.setOrientation(LinearLayout.VERTICAL);
		Resources res = activity.getResources();
		int pd1 = res.getDimensionPixelOffset(R.dimen.big_margin);
		int pd2 = res.getDimensionPixelOffset(R.dimen.small_margin);
		container.setPadding(pd1, 0, pd1, pd2);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// One params object is shared by all buttons, giving each a top margin of small_margin.
		params.setMargins(0, pd2, 0, 0);
		// The loop runs count + 1 times and the extra pass builds cancel, so 3 options give 4
		// buttons with cancel last; an empty array gives only cancel.
		for (int i = 0; i <= count; i++) {
			Button button = new Button(activity);
			if (i == count) {
				button.setBackgroundColor(activity.getResources().getColor(
						R.color.grey));
				button.setText(activity.getString(R.string.cancel));
				button.setOnClickListener(new ActionClickListener(this));
			} else {
				// The theme color string is parsed when the button is built; later theme changes
				// need refreshButtonColors.
				button.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getCurrentTheme().themeColor));
				button.setText(options[i]);
				buttons.add(button);
				button.setOnClickListener(new IndexClickListener(this, listener,
						i));
			}
			button.setTextSize(16);
			button.setTextColor(Color.WHITE);
			button.setLayoutParams(params);
			container.addView(button);
		}
	}

	public void setContainerColor(int color) {
		container.setBackgroundColor(color);
	}

	public void refreshButtonColors() {
		for (Button button : buttons) {
			button.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getCurrentTheme().themeColor));
		}
	}

	public void show() {
		// The window is created once and reused on later calls.
		if (popup == null) {
			popup = new PopupWindow(container,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popup.setBackgroundDrawable(activity.getResources().getDrawable(R.color.bg));
		}
		// Skips a second showAtLocation while the popup is already up.
		if (!popup.isShowing()) {
			popup.showAtLocation(activity.getWindow().getDecorView(),
					Gravity.LEFT | Gravity.BOTTOM, 0, 0);
		}
	}

	public void dismiss() {
		// Does nothing if show was never called or the popup is already hidden.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

}
