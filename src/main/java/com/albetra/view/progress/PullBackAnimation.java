/*
 * Returns the spinner from its dragged position to spinnerStartY while turning it back a quarter
 * turn from its current angle. RefreshLayout uses it when a drag is released early or a refresh is
 * stopped. Scale is left unchanged.
 */
package com.albetra.view.progress;

import android.support.v4.view.ViewCompat;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class PullBackAnimation extends Animation {

    final RefreshLayout layout;

    private final float startTranslationY;

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewCompat.setTranslationY(layout.spinner, startTranslationY + (endTranslationY - startTranslationY) * interpolatedTime);
        ViewCompat.setRotation(layout.spinner, startRotation + (endRotation - startRotation) * interpolatedTime);
    }

    private final float endTranslationY;

    private final float startRotation;
    private final float endRotation;

    PullBackAnimation(RefreshLayout layout) {
        this.layout = layout;
        startTranslationY = ViewCompat.getTranslationY(layout.spinner);
        endTranslationY = layout.spinnerStartY;
        startRotation = ViewCompat.getRotation(layout.spinner);
        // The end angle is relative to the captured angle, so the result depends on how far the
        // drag had rotated the spinner.
        endRotation = startRotation - 90f;
    }
}
