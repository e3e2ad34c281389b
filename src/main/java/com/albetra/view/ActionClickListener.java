/*
 * Dismisses the target action sheet whenever the view it is attached to is clicked.
 */
package com.albetra.view;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final ActionSheet target;

    ActionClickListener(ActionSheet target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.dismiss();
    }
}
