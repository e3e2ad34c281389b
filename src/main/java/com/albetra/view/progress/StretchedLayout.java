/*
 * Measures itself to the parent's measured width minus the parent's left and right padding,
 * keeping the incoming width mode and height spec; for example, a width of 1080 with 16 px padding
 * on each side gives 1048. Its parent must be a View.
 */
package com.albetra.view.progress;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class StretchedLayout extends FrameLayout {

    public StretchedLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final View p = (View) getParent();
        final int w = p.getMeasuredWidth();
        final int borders = p.getPaddingLeft() + p.getPaddingRight();
        super.onMeasure(MeasureSpec.makeMeasureSpec(w - borders,
                MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
    }
}
