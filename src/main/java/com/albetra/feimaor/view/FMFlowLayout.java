/*
 * Lays out child views left to right and wraps to a new row when the next child would pass the
 * view's width. It adds a horizontal gap, read from the horizontalSpacing attribute, after each
 * child. An optional row limit cuts off the children that follow it. onMeasure and onLayout apply
 * the same wrap test, so the measured height matches the rows actually placed.
 */
package com.albetra.feimaor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.albetra.tiaomabijia.R;

/**
 * 流布局
 *
 */
public class FMFlowLayout extends ViewGroup {
    /**
     * Only the two-argument constructor reads this from attributes; the other constructors leave
     * it at 0.
     */
    private int spacing = 0;
    /**
     * -1 means no limit, since the row counters never equal it.
     */
    private int maxLines = -1;
    
    public FMFlowLayout(Context context) {
        super(context);
    }
    
    public FMFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray tyArr = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        spacing = tyArr.getDimensionPixelOffset(R.styleable.FlowLayout_horizontalSpacing, 0);
        tyArr.recycle();
    }
    
    public FMFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured before their sizes are read; the width comes from super.onMeasure.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        int lineHeight = 0;
        int specWidth = getMeasuredWidth();
        int width = 0;
        int childCount = getChildCount();
        int lines = 0;
        
        for (int i = 0; i != childCount; i++) {
            View childView = getChildAt(i);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            // The width > 0 check lets an over-wide child sit alone on an empty row. Width
            // includes the trailing gap: at 300px with 120px children and a 10px gap, two children
            // give 260, so the third (380) wraps.
            if (width > 0 && width + childWidth > specWidth) {
                lines++;
                // With maxLines 2 the loop stops at the second wrap, and the final height +=
                // lineHeight adds that second row, so the height covers exactly two rows.
                if (lines == maxLines){
                    break;
                }
                // 产生了行的换行
                height += lineHeight;
                lineHeight = 0;

                width = 0;
            }

            width += (childWidth + spacing);
            lineHeight =  (childHeight > lineHeight ? childHeight : lineHeight);
        }
        // 设置宽度和高度
        height += lineHeight;
        setMeasuredDimension(specWidth, height);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();
        int lineHeight = 0;
        
        int left = 0;
        int top = 0;
        // Row counting starts at 1 here, so the return fires on the same wrap that stops
        // onMeasure, and the later children are not laid out.
        int lines = 1;
        int childCount = getChildCount();
        
        for (int i = 0; i != childCount; i++) {
            View childView = getChildAt(i);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            
            if (left > 0 && left + childWidth > width) {
            	if(lines == maxLines){
            		return;
            	}
            	lines++;
                left = 0;
                top += lineHeight;
                lineHeight = 0;
            }
            
            childView.layout(left, top, left + childWidth, top + childHeight);
            left += (childWidth +spacing);
            lineHeight = (childHeight > lineHeight ? childHeight : lineHeight);
        }
    }
    
    /**
     * 设置最大行数
     * @param lines 需要显示的最大行数
     */
    public void setMaxLines(int lines) {
        // requestLayout makes the new limit take effect on the next measure and layout.
        this.maxLines = lines;
        requestLayout();
    }
}
