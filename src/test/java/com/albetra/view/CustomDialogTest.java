/*
 * Shows a CustomDialog with two added buttons, checks which button got which label, then clicks
 * both and counts the callbacks.
 */
package com.albetra.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.albetra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** addButton fills the left button, then the right one; a click dismisses and calls the listener's own callback. */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    /**
     * Counters bumped by the listeners; each is checked against 1 after a single click.
     */
    int confirmed;
    int cancelled;

    @Test public void addButtonFillsLeftThenRightAndCallsEitherKindOfListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setMessage("离开吗？");
        // Added first, so it goes on the left even though its listener is a RightClickListener.
        dialog.addButton("确定", new CustomDialog.RightClickListener() {
            @Override public void onClick3() {
                confirmed++;
            }
        });
        dialog.addButton("取消", new CustomDialog.LeftClickListener() {
            @Override public void onClick2() {
                cancelled++;
            }
        });
        dialog.show();
        Button left = (Button) dialog.findViewById(R.id.leftButton);
        Button right = (Button) dialog.findViewById(R.id.rightButton);
        assertEquals("确定", left.getText().toString());
        assertEquals("取消", right.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.vLine).getVisibility());

        // The left click both dismisses the dialog and runs the first listener's onClick3.
        left.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, confirmed);
        // Pressed after the dialog was dismissed, the right button still runs its listener's
        // onClick2.
        right.performClick();
        assertEquals(1, cancelled);
    }
}
