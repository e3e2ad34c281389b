package com.albetra.view.progress;

import android.view.animation.Animation;

/**
 * Once the spinner has settled below the top edge the refresh starts.
 */
class SettleAnimationListener implements Animation.AnimationListener {

    final RefreshLayout layout;

    SettleAnimationListener(RefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.startRefreshing();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
