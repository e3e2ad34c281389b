/*
 * Toggles the owning PagerView's chromeHidden flag on each single tap of a poster page and reports
 * the new value to its tap listener, if one is set.
 */
package com.albetra.view.posterview;

import android.util.Log;

class ToggleTapListener implements NetPhotoView.SingleTapListener {

    final PosterPagerAdapter adapter;

    ToggleTapListener(PosterPagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void onSingleTap() {
        adapter.owner.chromeHidden = !adapter.owner.chromeHidden;
        if (adapter.owner.tapListener != null) {
            adapter.owner.tapListener.onTap(adapter.owner.chromeHidden);
        }
        Log.e("OMG", "" + adapter.owner.chromeHidden);
    }
}
