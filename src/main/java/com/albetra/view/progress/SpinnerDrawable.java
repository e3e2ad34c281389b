/*
 * Draws a gray arc whose position and length come from rotation and trim values given as fractions
 * of a full turn. start attaches a repeating SweepAnimation to the host view; each frame, that
 * animation rewrites these fields and invalidates the drawable. SpinnerRepeatListener carries the
 * end values of one cycle into the next. stop detaches the animation, so a later start builds a
 * new one.
 */
package com.albetra.view.progress;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

public class SpinnerDrawable extends Drawable implements Animatable {

    final float strokeWidth;

    final float arcRadius;

    /**
     * SweepAnimation and SpinnerRepeatListener write the fields below; the base values and
     * rotationStart are the starting points of the current cycle.
     */
    float rotation;

    float trimStartBase;

    float trimEndBase;

    float trimStart;

    float trimEnd;

    float rotationStart;

    private final View view;

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    public SpinnerDrawable(View view) {
        this.view = view;
        float displayDensity = view.getResources().getDisplayMetrics().density;
        strokeWidth = 4 * displayDensity;
        // Used only to size the sweep correction in SweepAnimation; drawing takes its radius from
        // the bounds.
        arcRadius = 12.5f * displayDensity;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0xFFC1C1C1);
    }

    /**
     * Field initializers run before the constructor body, so paint already exists when the
     * constructor configures it.
     */
    final private Paint paint = new Paint();

    @Override
    public void draw(Canvas canvas) {
        final RectF bounds = new RectF(getBounds());
        // Inset by three stroke widths on every side.
        bounds.inset(3 * strokeWidth, 3 * strokeWidth);
        final float startAngle = 360f * (rotation + trimStart);
        final float endAngle = 360f * (rotation + trimEnd);
        // The sweep is 360 times trimEnd minus trimStart; for example, trims of 0.1 and 0.4 give a
        // 108 degree arc starting 36 degrees past the rotation.
        canvas.drawArc(bounds, startAngle, endAngle - startAngle, false, paint);
    }

    @Override
    public boolean isRunning() {
        return animation != null && animation.hasStarted() && !animation.hasEnded();
    }

    private Animation animation;

    @Override
    public void start() {
        // Only the first call creates and starts the animation. Later calls do nothing until
        // stop.
        if (animation == null) {
            animation = new SweepAnimation(this);
            animation.setDuration(1332);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setAnimationListener(new SpinnerRepeatListener(this));
            view.startAnimation(animation);
        }
    }

    @Override
    public void stop() {
        // Clearing the view drops whatever animation is on it, and nulling the field lets start
        // run again.
        view.clearAnimation();
        animation = null;
    }
}
