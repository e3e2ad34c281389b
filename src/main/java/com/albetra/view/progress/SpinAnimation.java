/*
 * Turns the spinner one full turn counterclockwise from its current angle in each cycle; because
 * -360 degrees lands back on the starting angle, repeated cycles run without a visible jump.
 */
package com.albetra.view.progress;

import android.support.v4.view.ViewCompat;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class SpinAnimation extends Animation {

    private final float startRotation;
    private final float endRotation;

    final RefreshLayout layout;

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float rotation = startRotation + (endRotation - startRotation) * interpolatedTime;
        ViewCompat.setRotation(layout.spinner, rotation);
    }

    SpinAnimation(RefreshLayout layout) {
        this.layout = layout;
        startRotation = ViewCompat.getRotation(layout.spinner);
        endRotation = startRotation - 360f;
    }
}
