/*
 * Animates the content view's translation from its current value back to restY, writing the view
 * property each frame so that the final position stays after the animation ends.
 */
package com.albetra.view.progress;

import android.support.v4.view.ViewCompat;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class MoveUpAnimation extends Animation {

    final RefreshLayout layout;

    private final float startTranslationY;

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewCompat.setTranslationY(layout.content,
                startTranslationY + (endTranslationY - startTranslationY) * interpolatedTime);
    }

    private final float endTranslationY;

    MoveUpAnimation(RefreshLayout layout) {
        this.layout = layout;
        // The start is captured at construction, so the animation must be built after the drag has
        // placed the content.
        startTranslationY = ViewCompat.getTranslationY(layout.content);
        endTranslationY = layout.restY;
    }
}
