/*
 * A TextView that, once setDeleteEnable(true) is called, draws a blue line through its text at
 * mid-height, placed according to the view's gravity; setDeleteEnable invalidates so the change
 * shows at once.
 */
package com.albetra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class ClearTextView extends TextView {
    private boolean deleteEnabled;

    public ClearTextView(Context context) {
        super(context);
    }

    public ClearTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ClearTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The line is drawn after the text so that it lies on top.
        super.onDraw(canvas);
        if (deleteEnabled) {
            Paint paint = getPaint();
            paint.setColor(Color.BLUE);
            float left, right;
            // The text must be a plain String for this cast, and it is measured as a single line.
            float width = paint.measureText((String) getText());
            int i = getGravity();
            // Only the exact value 0x15 takes this branch. For example, a view width of 300, right
            // padding of 10 and text width of 100 give a line from 190 to 290.
            if (i == 0x15) { //CENTER_VERTICAL | RIGHT
                left = getWidth() - getPaddingRight() - width;
                right = getWidth() - getPaddingRight();
            } else { // start from the left padding
                left = getPaddingLeft();
                right = getPaddingLeft() + width;
            }
            // draw clear line
            canvas.drawLine(left, getHeight() / 2, right, getHeight() / 2, paint);
        }
    }

    public void setDeleteEnable(boolean enable) {
        deleteEnabled = enable;
        invalidate();
    }
}
