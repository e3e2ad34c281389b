/*
 * Runs after the splash delay. It opens IntroduceActivity while the introductionShown setting is
 * false and FmTmActivityGroup otherwise, then removes the splash from the application's activity
 * list.
 */
package com.albetra;

import android.content.Intent;

import com.albetra.util.SettingsStore;

class SplashNavigateTask implements Runnable
{

    final SplashActivity activity;

    SplashNavigateTask(SplashActivity splashactivity)
    {
        super();
        activity = splashactivity;
    }

    @Override
    public void run()
    {
        Intent intent = null;
        // A missing setting defaults to false, so a fresh install sees the introduction.
        boolean flag = SettingsStore.getSetting("introductionShown", Boolean.valueOf(false)).booleanValue();
        if(!flag) // 首次启动应用显示引导页面
        {
            intent = new Intent(activity, IntroduceActivity.class);
        }
        else
        {
            intent = new Intent(activity, FmTmActivityGroup.class);
        }
        activity.startActivity(intent);
        FmTmApplication.getInstance().removeActivity(activity);
    }
}
