/*
 * Animates the content view's vertical offset from wherever it currently sits down to a fixed
 * point below restY, setting the view's translation directly each frame so that the offset stays
 * in place after the animation ends.
 */
package com.albetra.view.progress;

import android.support.v4.view.ViewCompat;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class MoveDownAnimation extends Animation {

    final RefreshLayout layout;

    private final float startTranslationY;

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewCompat.setTranslationY(layout.content,
                startTranslationY + (endTranslationY - startTranslationY) * interpolatedTime);
    }

    private final float endTranslationY;

    MoveDownAnimation(RefreshLayout layout) {
        this.layout = layout;
        startTranslationY = ViewCompat.getTranslationY(layout.content);
        // The content moves twice the halved drag offset, so this end point is where the content
        // sits at a drag offset of exactly dragStartThreshold.
        endTranslationY = layout.restY + 2f * layout.dragStartThreshold;
    }
}
