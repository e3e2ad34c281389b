/*
 * Builds a segmented menu sized for an action bar: 16 sp labels, no red dot, and items that keep
 * their wrap-content size instead of sharing the width. setText adds one clickable item per label,
 * then updateSelection picks each item's background by its place, left, middle or right, and its
 * text color by whether it is selected. The selected color is the skin's theme color when the app
 * kind is "app1" and the title_inverse color otherwise; setSkin reapplies the theme color to the
 * selected label alone.
 */
package com.albetra.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.skin.SkinConfig;
import com.albetra.skin.ThemeManager;

import java.util.List;

public class MiddleMenuInActionBar extends LinearLayout {
    int selectedIndex;
    private Context context;
    OnItemClickListener onItemClickListener;
    private int bigMargin;
    private int smallMargin;
    private int textSize;
    /**
     * Set once at construction: API 14 and above use the _after14 drawables for the end items.
     */
    private boolean useApi14Drawables;

    public MiddleMenuInActionBar(Context context) {
        super(context);
        init(context);
    }

    public MiddleMenuInActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MiddleMenuInActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.bigMargin = context.getResources().getDimensionPixelOffset(R.dimen.bigger_margin);
        this.smallMargin = context.getResources().getDimensionPixelOffset(R.dimen.smaller_margin);
        textSize = 16;
        useApi14Drawables = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        this.setOrientation(HORIZONTAL);
    }

    public void setText(List<String> textResIds) {
        setText(textResIds, 0);
    }

    /**
     * Items are appended without clearing old children. With no layout params set, LinearLayout
     * gives each item wrap-content size, so an item is as wide as its label plus padding.
     */
    public void setText(List<String> textResIds, int selectedIndex) {
        // 创建文字TextView
        for (int i = 0; i < textResIds.size(); i++) {
            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(bigMargin, smallMargin, bigMargin, smallMargin);

            TextView textView = new TextView(context);
            textView.setText(textResIds.get(i));
            textView.setTextSize(textSize);

            layout.addView(textView);

            layout.setOnClickListener(new MiddleMenuInActionBarItemClickListener(this, i));
            this.addView(layout);
        }
        this.selectedIndex = selectedIndex;
        updateSelection();
    }

    /**
     * Must follow setText, since with no items getChildAt returns null. It uses the theme color
     * whatever the app kind, and Color.parseColor throws IllegalArgumentException if themeColor is
     * not a color string it accepts.
     */
    public void setSkin() {
        LinearLayout layout = (LinearLayout) this.getChildAt(selectedIndex);
        TextView textView = (TextView) layout.getChildAt(0);
        SkinConfig config = ThemeManager.getInstance().getSkin();
        int selectColor = Color.parseColor(config.themeColor);
        textView.setTextColor(selectColor);
    }

    final void updateSelection() {

        int count = this.getChildCount();
        // An out-of-range selection leaves every item as it was.
        if (selectedIndex >= count) {
            return;
        }

        for (int i = 0; i < count; i++) {
            LinearLayout layout = (LinearLayout) getChildAt(i);
            TextView textView = (TextView) layout.getChildAt(0);
            SkinConfig config = ThemeManager.getInstance().getSkin();
            int selectColor;
            int normalColor = ContextCompat.getColor(getContext(), R.color.title);

            // Called on the returned kind, so a null kind throws NullPointerException.
            if (FmTmApplication.getInstance().getAppKind().equals("app1")) {
                selectColor = Color.parseColor(config.themeColor);
            } else {
                selectColor = ContextCompat.getColor(getContext(), R.color.title_inverse);
            }

            // Index 0 is leftmost, count - 1 rightmost, the rest middle; a single item takes the
            // left branch.
            if (i == 0) {// leftmost button
                if (selectedIndex == i) {
                    layout.setBackgroundResource(useApi14Drawables ? R.drawable.middle_menu_in_bar_left_sel_after14
                            : R.drawable.middle_menu_in_bar_left_sel);
                    textView.setTextColor(selectColor);
                } else {
                    layout.setBackgroundResource(useApi14Drawables ? R.drawable.middle_menu_in_bar_left_after14
                            : R.drawable.middle_menu_in_bar_left);
                    textView.setTextColor(normalColor);
                }
            } else if (i == count - 1) {// rightmost button
                if (selectedIndex == i) {
                    layout.setBackgroundResource(useApi14Drawables ? R.drawable.middle_menu_in_bar_right_sel_after14
                            : R.drawable.middle_menu_in_bar_right_sel);
                    textView.setTextColor(selectColor);
                } else {
                    layout.setBackgroundResource(useApi14Drawables ? R.drawable.middle_menu_in_bar_right_after14
                            : R.drawable.middle_menu_in_bar_right);
                    textView.setTextColor(normalColor);
                }
            } else { // middle button
                if (selectedIndex == i) {
                    layout.setBackgroundResource(R.drawable.middle_menu_in_bar_middle_sel);
                    textView.setTextColor(selectColor);
                } else {
                    layout.setBackgroundResource(R.drawable.middle_menu_in_bar_middle);
                    textView.setTextColor(normalColor);
                }
            }
        }
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


}
