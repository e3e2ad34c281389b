/*
 * Records in the adapter which name field last gained focus and its row position; losing focus
 * leaves both values as they were.
 */
package com.albetra.plan;

import android.view.View;

class NameFocusListener implements View.OnFocusChangeListener {
    NameFocusListener(PlanAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            adapter.focusedView = v;
            adapter.focusedPosition = position;
        }
    }

    final PlanAdapter adapter;
    final int position;
}
