/*
 * Shrinks the circle vertically from full height to nothing as the animation runs; at interpolated
 * time 0.25 the Y scale is 0.75.
 */
package com.albetra.view;

import android.support.v4.view.ViewCompat;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ScaleYAnimation extends Animation {

    final BlurCircle circle;

    ScaleYAnimation(BlurCircle circle) {
        this.circle = circle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewCompat.setScaleY(circle, 1 - interpolatedTime);
    }
}
