/*
 * Hides the bottom reply bar when the watched layout reports that its height grew. Shrinking or
 * width-only changes leave the bar as it is.
 */
package com.albetra.mine.dynamic;

import android.view.View;

import com.albetra.view.ImeRelativeLayout;

class NearbyCommentImeListener implements ImeRelativeLayout.OnLayoutBeyondListener {
    final NearbyCommentFragment fragment;

    NearbyCommentImeListener(NearbyCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The layout grew, so the soft keyboard was closed
        if (h > oldh) {
            fragment.bottomReplyLayout.setVisibility(View.GONE);
        }
    }
}
