/*
 * Ease-out curve f(t) = (t - 1)^5 + 1: f(0) = 0, f(1) = 1 and f(0.5) = 0.96875, so most of the
 * movement happens early.
 */
package com.albetra.view.posterview;

import android.view.animation.Interpolator;

final class QuarticEaseOutInterpolator implements Interpolator {
    public QuarticEaseOutInterpolator() {
    }

    public float getInterpolation(float t) {
        t = t - 1.0F;
        return t * (t * t * t * t) + 1.0F;
    }
}
