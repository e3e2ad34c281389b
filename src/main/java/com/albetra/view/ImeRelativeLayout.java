/*
 * Passes each size change to the listener after RelativeLayout has handled it, with the old size
 * next to the new; with no listener set nothing is reported.
 */
package com.albetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Reports size changes, e.g. the soft keyboard opening (smaller) or closing (taller).
 */
public class ImeRelativeLayout extends RelativeLayout {

    /**
     * One listener at most; setting another replaces it.
     */
    private OnLayoutBeyondListener listener;

    public ImeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnLayoutBeyondListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public interface OnLayoutBeyondListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
