/*
 * Dismisses the first-run hint on any touch by stopping and dropping a running hint animation and
 * hiding the hint layout. It then records planNameFirst=true in the private "settings"
 * preferences.
 */
package com.albetra.plan;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

class HintTouchListener implements View.OnTouchListener {
    HintTouchListener(FMShoppingPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.tipAnimation != null && activity.tipAnimation.isRunning()) {
            activity.tipAnimation.stop();
            activity.tipAnimation = null;
        }

        if (activity.tipLayout != null)
            activity.tipLayout.setVisibility(View.GONE);
        SharedPreferences.Editor editor = activity.getSharedPreferences("settings",Context.MODE_PRIVATE).edit();
        editor.putBoolean("planNameFirst",true);
        editor.commit();
        // Returning false leaves the touch unconsumed, so the touched view still handles it as
        // usual.
        return false;
    }

    final FMShoppingPlanActivity activity;
}
