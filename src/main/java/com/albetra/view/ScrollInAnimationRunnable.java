package com.albetra.view;

import android.view.animation.TranslateAnimation;

class ScrollInAnimationRunnable implements Runnable {

    final ScrollLayout layout;

    ScrollInAnimationRunnable(ScrollLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        // Slides the layout up from one text height below into its place over duration.
        int fromY = layout.textHeight;
        int toY = 0;
        TranslateAnimation appearAnimation = new TranslateAnimation(0F, 0F, fromY, toY);
        appearAnimation.setDuration(layout.duration);
        appearAnimation.setAnimationListener(new ScrollInAnimationListener(this));
        layout.startAnimation(appearAnimation);
    }
}
