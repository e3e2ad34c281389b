/*
 * A Scroller whose every scroll lasts scrollDuration milliseconds, which is 500 unless
 * setScrollDuration changes it.
 */
package com.albetra.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {
    private int scrollDuration = 500;// 滑动时长，值越大滑动越慢


    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }


    public void setScrollDuration(int duration) {
        scrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Both overloads discard the duration the caller asks for, so a request for 250 ms still
        // runs for scrollDuration.
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
