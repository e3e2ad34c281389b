/*
 * Shows or hides the red dot on the group's bottom bar; as a Runnable it can be posted to the UI
 * thread.
 */
package com.albetra;

class ShowStateRunnable implements Runnable {
    final FmTmActivityGroup activityGroup;
    final boolean show;

    ShowStateRunnable(FmTmActivityGroup activityGroup, boolean show) {
        this.activityGroup = activityGroup;
        this.show = show;
    }

    @Override
    public void run() {
        activityGroup.bottomView.setRedDotVisible(show);
    }
}
