/*
 * Used by DeletePictureActivity's photo view to react to single taps. The tap coordinates x and y
 * are not read.
 */
package com.albetra.forum;

import android.view.View;

class PhotoScaleListener implements uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener {
    final DeletePictureActivity activity;

    PhotoScaleListener(DeletePictureActivity deletePictureActivity) {
        activity = deletePictureActivity;
    }

    // Tapping the picture toggles the action bar
    @Override
    public void onViewTap(View view, float x, float y) {
        // The state is read from the bar itself each time, so no flag has to be kept in sync.
        if (activity.getSupportActionBar().isShowing()) {
            activity.getSupportActionBar().hide();
        } else {
            activity.getSupportActionBar().show();
        }
    }
}
