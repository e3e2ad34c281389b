package com.albetra.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Back pressed while the soft keyboard is open goes to the activity's onKeyDown, so the screen
 * closes in one press.
 */
public class EditTextPreIme extends EditText {

    public EditTextPreIme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && getContext() instanceof Activity) {
            return ((Activity) getContext()).onKeyDown(event.getKeyCode(), event);
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
