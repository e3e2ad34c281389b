package com.albetra.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

public class ImageToast extends Toast{

    public ImageToast(Context context) {
        super(context);
    }

    /**
     * Builds a centered toast whose only content is the image resource imageResId; duration goes
     * straight to the toast.
     */
    public static Toast makeImageToast(Context context, int imageResId, int duration) {
        ImageToast toast = new ImageToast(context);
        ImageView image = new ImageView(context);
        image.setImageResource(imageResId);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(image);

        return toast;
    }
}
