/*
 * Reports its fixed option index to the action sheet's OptionSelectListener on click; this
 * listener does not dismiss the sheet.
 */
package com.albetra.view;

import android.view.View;

class IndexClickListener implements View.OnClickListener {

    final ActionSheet outer;
    final ActionSheet.OptionSelectListener listener;
    final int index;

    IndexClickListener(ActionSheet outer, ActionSheet.OptionSelectListener listener, int index) {
        this.outer = outer;
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        listener.onOptionSelected(index);
    }
}
