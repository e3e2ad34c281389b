/*
 * Shrinks the circle horizontally from full width to nothing as the animation runs; at
 * interpolated time 0.25 the X scale is 0.75.
 */
package com.albetra.view;

import android.support.v4.view.ViewCompat;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ScaleXAnimation extends Animation {

    final BlurCircle circle;

    ScaleXAnimation(BlurCircle circle) {
        this.circle = circle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewCompat.setScaleX(circle, 1 - interpolatedTime);
    }
}
