/*
 * Yes button of the city change dialog; a click runs the group's updateCityCode.
 */
package com.albetra;

import com.albetra.view.CustomDialog;

class RetryCityCheckListener implements CustomDialog.RightClickListener {
    final MessageHandler handler;

    RetryCityCheckListener(MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick3() {
        handler.activityGroup.updateCityCode();
    }
}
