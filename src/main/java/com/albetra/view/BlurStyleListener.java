/*
 * Switches the circle to a SOLID blur while the radius animation runs and, once it ends, zeroes
 * the blur radius and returns to NORMAL style. onAnimationStart fires once even when the animation
 * repeats.
 */
package com.albetra.view;

import android.graphics.BlurMaskFilter;
import android.view.animation.Animation;

final class BlurStyleListener implements Animation.AnimationListener {

    final BlurCircle circle;

    BlurStyleListener(BlurCircle circle) {
        this.circle = circle;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        circle.setBlurStyle(BlurMaskFilter.Blur.SOLID);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        circle.setBlurRadius(0);
        circle.setBlurStyle(BlurMaskFilter.Blur.NORMAL);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
