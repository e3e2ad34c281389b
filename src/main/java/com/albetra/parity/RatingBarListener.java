/*
 * Keeps FMCommentActivity.grade in step with the rating bar and never lets it drop below 1.
 */
package com.albetra.parity;

import android.widget.RatingBar;

class RatingBarListener implements RatingBar.OnRatingBarChangeListener {
    final FMCommentActivity activity;
    final RatingBar bar;

    RatingBarListener(FMCommentActivity activity, RatingBar bar) {
        this.activity = activity;
        this.bar = bar;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float f, boolean b) {
        // A zero rating is pushed back to one star on the stored bar. Fractional ratings are
        // truncated, so 3.5 stores 3.
        if (f <= 0.0F) {
            activity.grade = 1;
            bar.setRating(1.0F);
        } else {
            activity.grade = (int)f;
        }
    }
}
