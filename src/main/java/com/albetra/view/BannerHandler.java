/*
 * Moves the banner's view pager to banner.currentPosition on the looper it was built with; the
 * message content is ignored, so any message triggers the move.
 */
package com.albetra.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class BannerHandler extends Handler {

    final ImageBanner banner;

    BannerHandler(ImageBanner banner, Looper looper) {
        super(looper);
        this.banner = banner;
    }

    @Override
    public void handleMessage(Message msg) {
        banner.viewPager.setCurrentItem(banner.currentPosition);// 切换当前显示的图片
    }
}
