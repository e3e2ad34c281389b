/*
 * Moves the spinner from its release position to dragStartThreshold below spinnerStartY and
 * rotates it back to the angle zeroScale, which is 0. While it is within dragMidThreshold of the
 * hidden position, the dots regrow. The layout fields it reads must already have been set by a
 * layout pass.
 */
package com.albetra.view.progress;

import android.support.v4.view.ViewCompat;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class SettleAnimation extends Animation {

    final RefreshLayout layout;

    private final float startTranslationY;

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float translationY = startTranslationY + (endTranslationY - startTranslationY) * interpolatedTime;
        ViewCompat.setTranslationY(layout.spinner, translationY);
        float rotation = startRotation + (zeroScale - startRotation) * interpolatedTime;
        ViewCompat.setRotation(layout.spinner, rotation);
        if (translationY - layout.spinnerHiddenY < layout.dragMidThreshold) {
            // Scale is linear in the distance from the hidden position: startScale at
            // dragMidThreshold and 1 at dragStartThreshold. At height 1000 with startScale 0.3, a
            // distance of 75 gives 0.3 + 0.7*(75-100)/(50-100) = 0.65.
            float scale = startScale + (fullScale - startScale) * (translationY - layout.spinnerHiddenY - layout.dragMidThreshold)
                    / (layout.dragStartThreshold - layout.dragMidThreshold);
            layout.spinner.setScale(scale);
        }
    }

    private final float zeroScale;

    private final float startScale;

    private final float fullScale;

    private final float endTranslationY;

    private final float startRotation;

    SettleAnimation(RefreshLayout layout) {
        this.layout = layout;
        startTranslationY = ViewCompat.getTranslationY(layout.spinner);
        endTranslationY = layout.spinnerStartY + layout.dragStartThreshold;
        startRotation = ViewCompat.getRotation(layout.spinner);
        zeroScale = 0f;
        startScale = layout.spinner.getScale();
        fullScale = 1f;
    }
}
