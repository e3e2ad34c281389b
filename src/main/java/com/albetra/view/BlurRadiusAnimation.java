/*
 * Raises the circle's blur radius linearly from 0 up to its circle radius; BlurAnimations plays it
 * twice in a row as the first stage.
 */
package com.albetra.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class BlurRadiusAnimation extends Animation {

    final BlurCircle circle;

    BlurRadiusAnimation(BlurCircle circle) {
        this.circle = circle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float radius = circle.getCircleRadius() * interpolatedTime;
        circle.setBlurRadius(radius);
    }
}
