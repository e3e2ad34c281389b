/*
 * A five-tab bottom bar that inflates its layout, routes every tab click to onClick and keeps the
 * selected tab in state. setSkin is the redraw path: it reloads the current skin, resets every
 * icon and label to its default look through applyDefaultColors, and then gives only the selected
 * tab the skin icon and highlight colour. onClick ignores taps while the home activity shows
 * progress, records the new tab, redraws only when theme info exists and the tab is not scan, and
 * then notifies the listener. setState redraws only when the value changes.
 */
package com.albetra.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.home.HomeActivity;
import com.albetra.skin.SkinConfig;
import com.albetra.skin.ThemeManager;

public class BottomView extends LinearLayout implements View.OnClickListener {
    /**
     * Current skin, reloaded from ThemeManager on each setSkin call and read by applyDefaultColors
     * for the scan background.
     */
    private SkinConfig skin;

    private LinearLayout homeTab;
    private LinearLayout circleTab;
    private LinearLayout scanTab;
    private LinearLayout welfareTab;
    private LinearLayout mineTab;

    private ImageView homeIcon;
    private ImageView circleIcon;
    private ImageView scanIcon;
    private ImageView welfareIcon;
    private ImageView mineIcon;

    private TextView homeText;
    private TextView circleText;
    private TextView scanText;
    private TextView welfareText;
    private TextView mineText;

    private ImageView redDot;

    private int state = 1;  // 1 home, 2 circle, 3 scan, 4 welfare, 5 mine
    /**
     * Null until setOnStateChangeListener is called, and no callback is made while it is null.
     */
    private OnStateChangeListener stateListener = null;

    public BottomView(Context context) {
        super(context);
        initViews(context);
    }

    public BottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * All views must be looked up before setSkin runs, because it dereferences every icon and
     * label.
     */
    private void initViews(Context context) {
        //inflate layout
        View view = inflate(context, R.layout.view_activity_group_bottom, this);

        homeTab = (LinearLayout) view.findViewById(R.id.group_bottom_home);
        circleTab = (LinearLayout) view.findViewById(R.id.group_bottom_circle);
        scanTab = (LinearLayout) view.findViewById(R.id.group_bottom_scan);
        welfareTab = (LinearLayout) view.findViewById(R.id.group_bottom_welfare);
        mineTab = (LinearLayout) view.findViewById(R.id.group_bottom_mine);

        //setOnClickListener
        homeTab.setOnClickListener(this);
        circleTab.setOnClickListener(this);
        scanTab.setOnClickListener(this);
        welfareTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);

        //Fetch icons
        homeIcon = (ImageView) view.findViewById(R.id.group_bottom_home_image);
        circleIcon = (ImageView) view.findViewById(R.id.group_bottom_circle_image);
        scanIcon = (ImageView) view.findViewById(R.id.group_bottom_scan_image);
        welfareIcon = (ImageView) view.findViewById(R.id.group_bottom_welfare_image);
        mineIcon = (ImageView) view.findViewById(R.id.group_bottom_mine_image);

        //set default drawables having not set skin yet
        homeIcon.setBackgroundResource(R.mipmap.tab_home);
        circleIcon.setBackgroundResource(R.mipmap.tab_forum);
        welfareIcon.setBackgroundResource(R.mipmap.tab_welfare);
        mineIcon.setBackgroundResource(R.mipmap.tab_mine);

        //Fetch text views
        homeText = (TextView) view.findViewById(R.id.group_bottom_home_text);
        circleText = (TextView) view.findViewById(R.id.group_bottom_circle_text);
        scanText = (TextView) view.findViewById(R.id.group_bottom_scan_text);
        welfareText = (TextView) view.findViewById(R.id.group_bottom_welfare_text);
        mineText = (TextView) view.findViewById(R.id.group_bottom_mine_text);

        //set red dot
        redDot = (ImageView) view.findViewById(R.id.image_red_dot);
        // Hidden until a caller turns it on.
        setRedDotVisible(false);

        //apply skin
        setSkin();
    }

    /**
     * apply skin again
     */
    public void setSkin() {
        // skin must be assigned before applyDefaultColors, which reads scanBackground from it.
        skin = ThemeManager.getInstance().getSkin();

        applyDefaultColors();
        //更新选中状态
        int col;
        // The app1 kind parses the skin's theme colour string, and Color.parseColor throws
        // IllegalArgumentException for a string that is not a valid colour. Other kinds use a
        // fixed resource colour.
        if (FmTmApplication.getInstance().getAppKind().equals("app1"))
            col = Color.parseColor(skin.themeColor);
        else
            col = ContextCompat.getColor(getContext(), R.color.home_background);
        // State 3 has no case, so selecting scan highlights no tab and leaves every label white.
        switch (state) {
            case 1:
                homeIcon.setBackgroundDrawable(skin.homeTabIcon);
                homeText.setTextColor(col);
                break;
            case 2:
                circleIcon.setBackgroundDrawable(skin.forumTabIcon);
                circleText.setTextColor(col);
                break;
            case 4:
                welfareIcon.setBackgroundDrawable(skin.welfareTabIcon);
                welfareText.setTextColor(col);
                break;
            case 5:
                mineIcon.setBackgroundDrawable(skin.mineTabIcon);
                mineText.setTextColor(col);
                break;
            default:
                break;
        }
    }

    /**
     * Because all five tabs are reset first, only the tab chosen in setSkin ends up highlighted.
     */
    private void applyDefaultColors() {
        homeIcon.setBackgroundResource(R.mipmap.tab_home);
        circleIcon.setBackgroundResource(R.mipmap.tab_forum);
        scanIcon.setBackgroundDrawable(skin.scanBackground);
        welfareIcon.setBackgroundResource(R.mipmap.tab_welfare);
        mineIcon.setBackgroundResource(R.mipmap.tab_mine);

        homeText.setTextColor(Color.WHITE);
        circleText.setTextColor(Color.WHITE);
        scanText.setTextColor(Color.WHITE);
        welfareText.setTextColor(Color.WHITE);
        mineText.setTextColor(Color.WHITE);
    }

    @Override
    public void onClick(View view) {
        // While the home activity shows progress, only the scan tab reacts
        HomeActivity activity = FmTmApplication.getInstance().getHomeActivity();
        // With no home activity registered, every click goes through.
        if (activity != null && activity.isProgressVisible() && view.getId() != R.id.group_bottom_scan) {
            return;
        }

        // The redraw happens only when the application holds theme info; otherwise state changes
        // here without a redraw.
        boolean flag = true;
        switch (view.getId()) {
            case R.id.group_bottom_home:
                state = 1;
                break;
            case R.id.group_bottom_circle:
                state = 2;
                break;
            case R.id.group_bottom_scan:
                state = 3;
                break;
            case R.id.group_bottom_welfare:
                state = 4;
                break;
            case R.id.group_bottom_mine:
                state = 5;
                break;
            // An unknown id leaves state as it was, yet the listener below is still called with
            // that value.
            default:
                break;
        }
        if (FmTmApplication.getInstance().getThemeInfo() != null)
            flag = false;
        // The scan tab, state 3, never triggers a redraw from a click.
        if (!flag && state != 3) {
            setSkin();
        }

        // Called on every accepted click, including a tap on the tab that is already selected.
        if (stateListener != null)
            stateListener.onStateChanged(state);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateListener = listener;
    }

    public int getState() {
        return state;
    }

    /**
     * Passing the current value does nothing, so no redraw happens.
     */
    public void setState(int viewState) {
        if (state != viewState) {
            state = viewState;
            setSkin();  // refresh skin to show the change
        }
    }

    /**
     * GONE also frees the dot's space in the layout, unlike INVISIBLE.
     */
    public void setRedDotVisible(boolean visible) {
        if (visible)
            redDot.setVisibility(VISIBLE);
        else
            redDot.setVisibility(GONE);
    }

    /**
     * Receives the tab code, 1 to 5, after an accepted click.
     */
    public interface OnStateChangeListener {
        void onStateChanged(int state);
    }
}
