package com.albetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid inside a scroll view: it measures to the height of all its rows.
 */
public class GridInScroll extends GridView {

    public GridInScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
