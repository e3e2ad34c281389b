/*
 * Keeps the banner's dot indicators in step with the pager: on each page selection it highlights
 * the new dot, clears the previous one and records the position.
 */
package com.albetra.view;

import android.support.v4.view.ViewPager;

import com.albetra.R;

class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

    final ImageBanner banner;

    BannerPageChangeListener(ImageBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {// position是当前选中的页面
        banner.currentPosition = position;
        // Dots are indexed modulo imageCount: with 3 images, moving from page 4 to page 5 selects
        // dot 2 and clears dot 1.
        banner.dotsLayout.getChildAt(banner.currentPosition % banner.imageCount).setBackgroundResource(R.mipmap.dot_sel);//当前点选中
        banner.dotsLayout.getChildAt(banner.lastPosition % banner.imageCount).setBackgroundResource(R.mipmap.dot);//lastPosition对应的点成非选中
        banner.lastPosition = position;
    }
}
