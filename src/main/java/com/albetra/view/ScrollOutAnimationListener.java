package com.albetra.view;

import android.view.View;
import android.view.animation.Animation;

class ScrollOutAnimationListener implements Animation.AnimationListener {

    final ScrollOutAnimationRunnable runnable;

    ScrollOutAnimationListener(ScrollOutAnimationRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // scrollRunnable is scheduled duration after the slide-out starts, not after it ends.
        // Text and icon stay hidden throughout.
        runnable.layout.handler.postDelayed(runnable.layout.scrollRunnable, runnable.layout.duration);
        runnable.layout.textView.setVisibility(View.INVISIBLE);
        runnable.layout.iconView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }
}
