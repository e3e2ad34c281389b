/*
 * Callback for one page's image request in BigPictureBrowserActivity's pager. On start it shows
 * that page's progress bar. On success it hides the bar and puts the bitmap into the page's
 * PhotoView. Both steps find the page through a view tag equal to the boxed position.
 */
package com.albetra.forum;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.albetra.R;

import uk.co.senab.photoview.PhotoView;

class ImageLoadListener extends JsonRequestCallback<Bitmap> {
    final BigPictureBrowserActivity.PictureAdapter adapter;
    final int position;

    ImageLoadListener(BigPictureBrowserActivity.PictureAdapter pictureAdapter, int pos) {
        adapter = pictureAdapter;
        position = pos;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requires the page tagged with this position to still be in the pager when the callback
        // runs.
        ProgressBar progressBar = (ProgressBar) adapter.activity.pager
                .findViewWithTag(position).findViewById(R.id.pg);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(Bitmap response) {
        ProgressBar progressBar;
        PhotoView photoView;
        View view = adapter.activity.pager.findViewWithTag(position);
        photoView = (PhotoView) view.findViewById(R.id.pv);
        progressBar = (ProgressBar) view.findViewById(R.id.pg);
        progressBar.setVisibility(View.GONE);
        photoView.setImageBitmap(response);
    }

    @Override
    public void onError(FMutilsError error) {
        super.onError(error);
        // On error the progress bar is left as it is, and requests tagged "imageRequest:" are
        // cancelled.
        adapter.activity.requestQueue.cancelAll("imageRequest:");
    }
}
