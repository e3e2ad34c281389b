/*
 * Advances the banner's page counter by one, wrapping it to 0 at Integer.MAX_VALUE, then sends an
 * empty message to loopHandler so the page change happens there.
 */
package com.albetra.view;

class BannerAutoScrollRunnable implements Runnable {

    final ImageBanner banner;

    BannerAutoScrollRunnable(ImageBanner banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        banner.currentPosition++;
        if (banner.currentPosition == Integer.MAX_VALUE) {
            banner.currentPosition = 0;
        }
        //发送消息给handler，由handler来更新页面
        banner.loopHandler.sendEmptyMessage(0);
    }
}
