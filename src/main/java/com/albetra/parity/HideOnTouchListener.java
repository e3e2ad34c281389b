/*
 * On any touch of the view it is set on, hides the activity's actionsView and returns true, so the
 * touch is consumed and not passed on.
 */
package com.albetra.parity;

import android.view.MotionEvent;
import android.view.View;

class HideOnTouchListener implements View.OnTouchListener {
    final FMComparePriceActivity activity;

    HideOnTouchListener(FMComparePriceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.activity.actionsView.setVisibility(View.GONE);
        return true;
    }

}
