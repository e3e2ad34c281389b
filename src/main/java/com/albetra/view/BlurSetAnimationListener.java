package com.albetra.view;

import android.support.v4.view.ViewCompat;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

/**
 * At the end of the three stages the circle is put back in place and the stages play again, until
 * its screen hides it.
 */
final class BlurSetAnimationListener implements Animation.AnimationListener, Runnable {

    final BlurCircle circle;
    final AnimationSet set;

    BlurSetAnimationListener(BlurCircle circle, AnimationSet set) {
        this.circle = circle;
        this.set = set;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ViewCompat.setTranslationX(circle, 0);
        ViewCompat.setTranslationY(circle, 0);
        ViewCompat.setScaleX(circle, 1);
        ViewCompat.setScaleY(circle, 1);
        circle.setBlurRadius(0);
        // Posted: the parent clears the view's animation right after this callback.
        circle.post(this);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void run() {
        if (circle.isShown()) {
            circle.startAnimation(set);
        }
    }
}
