/*
 * Raises the circle's blur radius from 0 to twice its circle radius over the animation, so a
 * radius of 10 reaches 10 halfway through.
 */
package com.albetra.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class BlurGrowAnimation extends Animation {

    final BlurCircle circle;

    BlurGrowAnimation(BlurCircle circle) {
        this.circle = circle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float radius = circle.getCircleRadius() * interpolatedTime * 2;
        circle.setBlurRadius(radius);
    }
}
