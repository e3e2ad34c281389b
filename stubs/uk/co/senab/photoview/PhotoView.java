// Stand-in for PhotoView's PhotoView: an ImageView with a PhotoViewAttacher (double-tap zoom, tap listeners).
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Unlike the library, this stub has no pinch zoom or matrix scaling.
 */
public class PhotoView extends ImageView {
    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.photoTapListener = listener;
    }
}
