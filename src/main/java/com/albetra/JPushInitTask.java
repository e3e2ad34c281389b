/*
 * Runnable that initializes the JPush SDK with the splash activity as its context; SplashActivity
 * runs it on a new thread.
 */
package com.albetra;

import cn.jpush.android.api.JPushInterface;

class JPushInitTask implements Runnable
{

    final SplashActivity activity;

    JPushInitTask(SplashActivity splashactivity)
    {
        super();
        activity = splashactivity;
    }

    @Override
    public void run()
    {
        JPushInterface.init(activity);
    }
}
