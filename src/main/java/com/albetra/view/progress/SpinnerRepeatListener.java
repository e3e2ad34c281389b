/*
 * On each repeat of the sweep, saves the drawable's current rotation and trim values as the new
 * bases, so the next cycle continues from where the last one ended instead of snapping back to the
 * first cycle's values.
 */
package com.albetra.view.progress;

import android.view.animation.Animation;

class SpinnerRepeatListener implements Animation.AnimationListener {

    final SpinnerDrawable spinner;

    SpinnerRepeatListener(SpinnerDrawable d) {
        spinner = d;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        spinner.rotationStart = spinner.rotation;
        spinner.trimStartBase = spinner.trimStart;
        spinner.trimEndBase = spinner.trimEnd;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }
}
