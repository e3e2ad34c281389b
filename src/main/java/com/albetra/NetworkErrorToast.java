/*
 * Shows the short network error toast for ActivityInfoCallback. It is posted through runOnUiThread
 * because Toast needs the UI thread.
 */
package com.albetra;

import android.widget.Toast;

class NetworkErrorToast implements Runnable {
    final ActivityInfoCallback callback;

    NetworkErrorToast(ActivityInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(
                callback.activityGroup,
                callback.activityGroup.getString(R.string.network_error),
                Toast.LENGTH_SHORT).show();
    }
}
