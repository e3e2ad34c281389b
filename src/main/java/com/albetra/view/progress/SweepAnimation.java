/*
 * Drives one cycle of the spinner arc from a linear time value. Rotation advances a full turn,
 * trimStart moves ahead during the first half, and trimEnd catches up during the second. Each trim
 * is eased and moves by the same amount, so the arc ends a cycle at its starting length. The
 * animation writes the drawable's fields and then redraws it.
 */
package com.albetra.view.progress;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

class SweepAnimation extends Animation {

    private final float maxSweep;

    final SpinnerDrawable spinner;

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        spinner.rotation = spinner.rotationStart + interpolatedTime;
        // At exactly 0.5, the first branch applies its full move and the second has not yet
        // started.
        if (interpolatedTime <= 0.5f) {
            spinner.trimStart = spinner.trimStartBase
                    + (maxSweep - initialAngle) * interpolator.getInterpolation(interpolatedTime / 0.5f);
        }
        if (interpolatedTime > 0.5f) {
            spinner.trimEnd = spinner.trimEndBase
                    + (maxSweep - initialAngle) * interpolator.getInterpolation((interpolatedTime - .5f) / .5f);
        }
        spinner.invalidateSelf();
    }

    private final float initialAngle;

    private final float startOffsetFraction;
    private final float endOffsetFraction;
    private final Interpolator interpolator;

    SweepAnimation(SpinnerDrawable spinnerDrawable) {
        spinner = spinnerDrawable;
        startOffsetFraction = 0.5f;
        endOffsetFraction = 0.5f;
        interpolator = new FastOutSlowInInterpolator();
        maxSweep = 0.6f;
        // Stroke width over circumference, converted with toRadians: at density 1 that is 4/78.54
        // = 0.0509, times pi/180, or about 0.00089, so each trim moves about 0.599 of a turn per
        // cycle.
        initialAngle = (float) Math.toRadians(spinner.strokeWidth
                / (2 * Math.PI * spinner.arcRadius));
    }
}
