package com.albetra.view.progress;

import android.view.animation.Animation;

/**
 * Once the content is back at the top the refresh is over and the spinner hides.
 */
class MoveUpAnimationListener implements Animation.AnimationListener {

    final RefreshLayout layout;

    MoveUpAnimationListener(RefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.finishRefreshing();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
