/*
 * Shows the full-screen introduction pager and, when the adapter reports that the user is done,
 * records that the introduction was shown and opens the tab group.
 */
package com.albetra;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.albetra.util.SettingsStore;

public class IntroduceActivity extends BasicActivity {
    private ViewPager viewPager;
    IntroducePagerAdapter pagerAdapter;
    boolean introShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置为全屏
        Window w = getWindow();
        w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_introduce);
        initViewPager();
    }

    private void initViewPager() {
        // On API 19 and above both the status bar and the navigation bar are made translucent.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        viewPager = (ViewPager) findViewById(R.id.introduction);
        pagerAdapter = new IntroducePagerAdapter(FmTmApplication.getInstance());
        viewPager.setAdapter(pagerAdapter);
        // Both the finish listener and the page-change listener receive this activity.
        pagerAdapter.setOnFinishListener(new IntroduceFinishListener(this));
        viewPager.setOnPageChangeListener(new IntroducePageChangeListener(this));
    }

    /**
     * Saves introductionShown before starting the group, then removes this activity from the
     * application's activity list.
     */
    final void finishIntroduction() {
        SettingsStore.putSetting("introductionShown", true);
        Intent intent = new Intent(this, FmTmActivityGroup.class);
        startActivity(intent);
        FmTmApplication.getInstance().removeActivity(this);
    }
}
