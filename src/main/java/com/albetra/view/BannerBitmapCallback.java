/*
 * Handles a loaded banner bitmap: caches it under the first URL in imageUrls, then resizes the
 * banner's view pager to the full screen width while keeping the bitmap's aspect ratio.
 */
package com.albetra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.android.Mobi.fmutils.JsonRequestCallback;
import com.albetra.FmTmApplication;

import java.util.List;

class BannerBitmapCallback extends JsonRequestCallback<Bitmap> {

    final ImageBanner banner;
    final List imageUrls;

    BannerBitmapCallback(ImageBanner banner, List imageUrls) {
        this.banner = banner;
        this.imageUrls = imageUrls;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        FmTmApplication.getInstance().getMemoryCache().putBitmap((String) imageUrls.get(0), bitmap);
        //按图片的宽高比设置viewPager的高度，宽度为屏幕宽度
        float bitmapRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        WindowManager wm = (WindowManager) banner.getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int bitmapWidth = screenWidth;
        // Height is width divided by ratio: an 800x400 bitmap has ratio 2.0, so on a
        // 1080-pixel-wide screen the pager becomes 1080x540.
        int bitmapHeight = (int) (bitmapWidth / bitmapRatio);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bitmapWidth, bitmapHeight);
        banner.viewPager.setLayoutParams(params);
    }
}
