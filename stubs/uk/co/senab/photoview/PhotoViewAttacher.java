// Stand-in for PhotoView's PhotoViewAttacher: gives an ImageView double-tap zoom (1x/2x about the tap) and reports single taps.
package uk.co.senab.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Unlike the library, which zooms the image matrix by pinch and a three-level double tap, this
 * stub only toggles the view's scale between 1x and 2x.
 */
public class PhotoViewAttacher extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    public interface OnPhotoTapListener {
        /** x and y are fractions (0 to 1) of the view's width and height. */
        void onPhotoTap(View view, float x, float y);
    }

    /** Told of each tap on the view, at view coordinates. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private final GestureDetector detector;
    private OnViewTapListener viewTapListener;
    OnPhotoTapListener photoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        detector = new GestureDetector(imageView.getContext(), this);
        imageView.setOnTouchListener(this);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (photoTapListener != null && imageView.getWidth() > 0 && imageView.getHeight() > 0) {
            // These fractions are of the view's size, whereas the library uses the displayed
            // drawable's bounds.
            photoTapListener.onPhotoTap(imageView, e.getX() / imageView.getWidth(), e.getY() / imageView.getHeight());
        }
        if (viewTapListener != null) {
            viewTapListener.onViewTap(imageView, e.getX(), e.getY());
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        float scale = imageView.getScaleX() > 1f ? 1f : 2f;
        imageView.setPivotX(e.getX());
        imageView.setPivotY(e.getY());
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
        return true;
    }
}
