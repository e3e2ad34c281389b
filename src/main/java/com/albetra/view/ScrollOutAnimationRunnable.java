package com.albetra.view;

import android.view.animation.TranslateAnimation;

class ScrollOutAnimationRunnable implements Runnable {

    final ScrollLayout layout;

    ScrollOutAnimationRunnable(ScrollLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        // Moves from one text height below to one above, over a fixed 3 seconds rather than
        // duration.
        int toY = -1 * layout.textHeight;
        int fromY = layout.textHeight;
        TranslateAnimation disappearAnimation = new TranslateAnimation(0F, 0F, fromY, toY);
        disappearAnimation.setDuration(3000);
        disappearAnimation.setAnimationListener(new ScrollOutAnimationListener(this));
        layout.startAnimation(disappearAnimation);
    }
}
