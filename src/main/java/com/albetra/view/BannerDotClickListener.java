/*
 * Reports a click to the banner's click listener with the page position reduced modulo imageCount,
 * so position 7 with 3 images reports 1.
 */
package com.albetra.view;

import android.view.View;

class BannerDotClickListener implements View.OnClickListener {

    final ImageBanner.BannerPagerAdapter holder;
    final int position;

    BannerDotClickListener(ImageBanner.BannerPagerAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        holder.banner.clickListener.onItemClick(position % holder.banner.imageCount);
    }
}
