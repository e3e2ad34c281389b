/*
 * Slides the circle down from its place to eight times its circle radius away, so radius 5 at
 * interpolated time 0.5 gives 20 pixels.
 */
package com.albetra.view;

import android.support.v4.view.ViewCompat;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class TranslateYAnimation extends Animation {

    final BlurCircle circle;

    TranslateYAnimation(BlurCircle circle){
        this.circle = circle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewCompat.setTranslationY(circle, interpolatedTime * circle.getCircleRadius() * 8);
    }
}
