/*
 * Draws one orange circle with a fixed 10dp radius at the centre of the view, optionally softened
 * by a blur mask. setBlurRadius and setBlurStyle store their values and invalidate, and onDraw
 * rebuilds the paint's mask filter from them on every draw.
 */
package com.albetra.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.albetra.R;

public class BlurCircle extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float circleRadius;
    private float blurRadius;
    private BlurMaskFilter.Blur blurStyle;

    public BlurCircle(Context context, AttributeSet attrs) {
        super(context, attrs);

        // BlurMaskFilter is not supported by hardware-accelerated drawing on many Android
        // versions, so the view draws on a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // draw this view on a software layer
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        circleRadius = 5 * 2 * getResources().getDisplayMetrics().density;  // 10dp
        paint.setColor(ContextCompat.getColor(getContext(), R.color.orange));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //Configure the paint
        if (blurRadius > 0) {
            paint.setMaskFilter(new BlurMaskFilter(blurRadius, blurStyle));
        } else {
            paint.setMaskFilter(null);
        }

        //Draw the circle
        float cx = getWidth() / 2.f;
        float cy = getHeight() / 2.f;
        canvas.drawCircle(cx, cy, circleRadius, paint);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private int measureSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // Four times the radius, that is one diameter for the circle plus room for the blur. At
        // density 2 the radius is 20px, which gives (int)80.5 = 80.
        int contentSize = (int) (circleRadius * 2 /*circle*/ * 2 /*blur*/ + 0.5);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.AT_MOST:
                // AT_MOST uses the content size unless the parent offers less.
                return Math.min(size, contentSize);
            case MeasureSpec.UNSPECIFIED:
                return contentSize;
            default:
                return size;
        }
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
        invalidate();
    }

    public void setBlurStyle(BlurMaskFilter.Blur blurStyle) {
        this.blurStyle = blurStyle;
        invalidate();
    }
}
