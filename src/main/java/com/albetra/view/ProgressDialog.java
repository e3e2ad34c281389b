/*
 * Shows a progress dialog whose close image and back key both dismiss it and then call exit on the
 * owning activity.
 */
package com.albetra.view;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.albetra.BaseActionBarActivity;
import com.albetra.R;

public class ProgressDialog extends Dialog {

    BaseActionBarActivity activity;

    public ProgressDialog(BaseActionBarActivity activity) {
        super(activity, R.style.CustomDialog);
        this.activity = activity;
        setContentView(R.layout.dialog_progress);
        ImageView closeImage = (ImageView) findViewById(R.id.image_close);
        // ProgressDialogCloseListener repeats the back key's order of steps: dismiss first, then
        // exit.
        closeImage.setOnClickListener(new ProgressDialogCloseListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            activity.exit();
            return false;
        }
        // Keys other than back keep the default Dialog handling.
        return super.onKeyDown(keyCode, event);
    }
}
