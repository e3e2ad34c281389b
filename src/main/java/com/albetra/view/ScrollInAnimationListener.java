/*
 * Drives the text rotation of the scroll layout: when the slide-in starts it shows the next entry
 * of textList, and when it ends it posts resetRunnable to run 3 seconds later.
 */
package com.albetra.view;

import android.view.View;
import android.view.animation.Animation;

class ScrollInAnimationListener implements Animation.AnimationListener {

    final ScrollInAnimationRunnable runnable;

    ScrollInAnimationListener(ScrollInAnimationRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The index is wrapped first: with 3 entries, index 3 shows entry 0 and leaves the index
        // at 1. textList must not be empty.
        runnable.layout.currentIndex = runnable.layout.currentIndex % runnable.layout.textList.size();
        runnable.layout.textView.setText((CharSequence) runnable.layout.textList.get(runnable.layout.currentIndex));
        runnable.layout.textView.setVisibility(View.VISIBLE);
        runnable.layout.iconView.setVisibility(View.VISIBLE);
        runnable.layout.currentIndex++;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        runnable.layout.handler.postDelayed(runnable.layout.resetRunnable, 3000);
    }
}
