/*
 * Draws a horizontal segmented menu from a list of labels. setText appends one item per label,
 * each a centered LinearLayout whose child 0 is the label TextView and child 1 a hidden red-dot
 * ImageView, then calls updateSelection to give every item its background and text color.
 * showRedDot and hideRedDot depend on that child order. Each item gets a
 * MiddleMenuItemClickListener holding its index, and the selected index, listener and clickable
 * flag are package-visible fields.
 */
package com.albetra.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.skin.SkinConfig;
import com.albetra.skin.ThemeManager;

import java.util.List;

public class MiddleMenu extends LinearLayout {
    /**
     * Index of the highlighted item; at or beyond the item count, updateSelection styles nothing.
     */
    int selectedIndex;
    private Context context;
    OnItemClickListener onItemClickListener;
    private int bigMargin;
    private int smallMargin;
    private int textSize;
    boolean clickable = true;
    /**
     * Chosen once at construction: on API 14 and above the end items use the _after14 drawables.
     */
    private boolean useApi14Drawables;

    public MiddleMenu(Context context) {
        super(context);
        init(context);
    }

    public MiddleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MiddleMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MiddleMenu(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.bigMargin = context.getResources().getDimensionPixelOffset(R.dimen.bigger_margin);
        this.smallMargin = context.getResources().getDimensionPixelOffset(R.dimen.smaller_margin);
        // setTextSize(float) reads this as sp, so labels are 14 sp.
        textSize = 14;
        useApi14Drawables = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        this.setOrientation(HORIZONTAL);
    }

    public void setText(List<String> textResIds) {
        setText(textResIds, 0);
    }

    /**
     * The list holds the label strings themselves. Items are appended, never cleared, so a second
     * call adds a second set after the first.
     */
    public void setText(List<String> textResIds, int selectedIndex) {
        // 创建文字TextView
        for (int i = 0; i < textResIds.size(); i++) {
            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(HORIZONTAL);
            layout.setPadding(bigMargin, smallMargin, bigMargin, smallMargin);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Weight 1 on every item splits the menu width equally among them.
            params.weight = 1;
            layout.setLayoutParams(params);

            TextView textView = new TextView(context);
            textView.setText(textResIds.get(i));
            textView.setTextSize(textSize);
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.red_dot);
            // The red dot is 5 dp square with a 5 dp left gap: at density 2.0, a 10 px dot 10 px
            // from the text.
            float newDensity = FmTmApplication.getInstance().getScreenDensity();
            params = new LayoutParams((int) (5 * newDensity), (int) (5 * newDensity));
            params.setMargins((int) (5 * newDensity), 0, 0, 0);
            imageView.setLayoutParams(params);

            layout.addView(textView);
            layout.addView(imageView);
            imageView.setVisibility(GONE);

            layout.setOnClickListener(new MiddleMenuItemClickListener(this, i));
            this.addView(layout);
        }
        // Set after all items exist so updateSelection sees the final child count.
        this.selectedIndex = selectedIndex;
        updateSelection();
    }

    public void showRedDot(int position) {
        // An index outside the items makes getChildAt return null, and the next call throws
        // NullPointerException.
        LinearLayout layout = (LinearLayout) this.getChildAt(position);
        ImageView imageView = (ImageView) layout.getChildAt(1);
        imageView.setVisibility(VISIBLE);
    }

    public void hideRedDot(int position) {
        LinearLayout layout = (LinearLayout) this.getChildAt(position);
        ImageView imageView = (ImageView) layout.getChildAt(1);
        imageView.setVisibility(GONE);
    }

    /**
     * Restyles every item. Index 0 takes the left drawable, the last index the right one, the rest
     * the middle one: with three items, 0, 1, 2 get left, middle, right. A single item counts as
     * leftmost. A negative selectedIndex matches none, so all look unselected.
     */
    final void updateSelection() {
        int count = this.getChildCount();
        if (selectedIndex >= count) {
            return;
        }

        for (int i = 0; i < count; i++) {
            LinearLayout layout = (LinearLayout) getChildAt(i);
            TextView textView = (TextView) layout.getChildAt(0);
            SkinConfig config = ThemeManager.getInstance().getSkin();
            // As a color int, -1 is 0xFFFFFFFF, opaque white, used for the selected label.
            int selectColor = -1;
            int normalColor = getResources().getColor(R.color.blue);

            if (i == 0) {// leftmost button
                if (selectedIndex == i) {
                    layout.setBackgroundResource(useApi14Drawables ? R.drawable.middle_menu_left_sel_after14
                            : R.drawable.middle_menu_left_sel);
                    textView.setTextColor(selectColor);
                } else {
                    layout.setBackgroundResource(useApi14Drawables ? R.drawable.middle_menu_left_after14
                            : R.drawable.middle_menu_left);
                    textView.setTextColor(normalColor);
                }
            } else if (i == count - 1) {// rightmost button
                if (selectedIndex == i) {
                    layout.setBackgroundResource(useApi14Drawables ? R.drawable.middle_menu_right_sel_after14
                            : R.drawable.middle_menu_right_sel);
                    textView.setTextColor(selectColor);
                } else {
                    layout.setBackgroundResource(useApi14Drawables ? R.drawable.middle_menu_right_after14
                            : R.drawable.middle_menu_right);
                    textView.setTextColor(normalColor);
                }
            } else { // middle button
                // Middle items use one drawable on every API level.
                if (selectedIndex == i) {
                    layout.setBackgroundResource(R.drawable.middle_menu_middle_sel);
                    textView.setTextColor(selectColor);
                } else {
                    layout.setBackgroundResource(R.drawable.middle_menu_middle);
                    textView.setTextColor(normalColor);
                }
            }
        }

    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


}
