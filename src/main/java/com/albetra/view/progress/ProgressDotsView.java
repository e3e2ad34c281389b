/*
 * Draws four colored dots evenly spaced on a circle centered in the view. The circle's radius is
 * multiplied by a scale factor that callers change through setScale to pull the dots together.
 * Size is measured from the unscaled orbit plus the dot radius, so a change of scale never changes
 * the layout.
 */
package com.albetra.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

class ProgressDotsView extends View {

    /**
     * Each color is one dot, and the array length sets the spacing: 360/4 = 90 degrees here, with
     * the first dot at angle 0, directly right of center.
     */
    private static final int[] dotColors = new int[] {
            0xFFF04040, // Red
            0xFFF8A602, // Orange
            0xFF90C000, // Green
            0xFF30B0E0, // Blue
    };
    private final Paint paint;
    private final float orbitRadius;
    private final float dotRadius;
    private float scale = 1f;

    ProgressDotsView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // Both radii are dp values converted to pixels. Scale affects only the orbit, so the dots
        // keep their size as they converge.
        orbitRadius = 12 * density;
        dotRadius = 6 * density;
        paint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = canvas.getWidth() / 2f;
        float cy = canvas.getHeight() / 2f;
        float scaledR = orbitRadius * scale;
        double degreesPerDot = 360d / dotColors.length;
        double theta = 0;
        for (int c : dotColors) {
            paint.setColor(c);
            // The angle grows clockwise on screen because the canvas y axis points down.
            canvas.drawCircle((float) (cx + scaledR * Math.cos(Math.toRadians(theta))),
                    (float) (cy + scaledR * Math.sin(Math.toRadians(theta))), dotRadius,
                    paint);
            theta += degreesPerDot;
        }
    }

    /** @see View#onMeasure */
    private int measureSize(int contentMeasureSpec) {
        // This is the full diameter of orbit plus dot, rounded; at density 2 it is
        // (int)(2*(24+12)+.5) = 72 px.
        int desiredSize = (int) (2 * (orbitRadius + dotRadius) + .5f);
        int specSize = MeasureSpec.getSize(contentMeasureSpec);
        switch (MeasureSpec.getMode(contentMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                return specSize;
            case MeasureSpec.AT_MOST:
                return Math.min(desiredSize, specSize);
            case MeasureSpec.UNSPECIFIED:
                return desiredSize;
            default:
                return specSize;
        }
    }

    float getScale() {
        return scale;
    }

    void setScale(float scale) {
        this.scale = scale;
        // A redraw is requested because scale is read only in onDraw.
        invalidate();
    }
}
