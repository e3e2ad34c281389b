/*
 * Keeps the tallest bottom seen in onLayout as the keyboard-free height. The first layout reports
 * INIT (-1); a bottom below that height reports SHOW once, and a return to it reports HIDE once.
 */
package com.albetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Tells its listener when the soft keyboard shows (-3) or hides (-2), from the layout's height
 * shrinking or growing back.
 */
public class KeyboardLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_INIT = -1;

    private boolean hasInit;
    /**
     * Makes SHOW and HIDE fire once per change, though onLayout runs many times.
     */
    private boolean hasKeyboard;
    private int height;
    private KeyListener listener;

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnkbdStateListener(KeyListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!hasInit) {
            hasInit = true;
            height = b;
            notifyState(KEYBOARD_STATE_INIT);
        } else {
            // The stored height only grows, so it remains the bottom with no keyboard open.
            height = Math.max(height, b);
        }
        // Example: first layout b 1800 gives INIT; b 1000 gives SHOW; b 1800 again gives HIDE.
        if (!hasKeyboard && height > b) {
            hasKeyboard = true;
            notifyState(KEYBOARD_STATE_SHOW);
        } else if (hasKeyboard && height == b) {
            hasKeyboard = false;
            notifyState(KEYBOARD_STATE_HIDE);
        }
    }

    private void notifyState(int state) {
        if (listener != null) {
            listener.onKeyboardAction(state);
        }
    }

    public interface KeyListener {
        void onKeyboardAction(int state);
    }
}
