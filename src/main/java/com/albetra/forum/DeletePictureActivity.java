/*
 * Shows one local picture full screen with zoom support, under a translucent action bar that
 * offers a delete action. The path comes from saved state when present, otherwise from the intent,
 * and it is saved again on rotation or process restore. Deleting first shows a confirmation dialog
 * whose confirm button is handled by DeleteConfirmListener, and the up arrow removes this activity
 * from the application's list.
 */
package com.albetra.forum;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.util.BitmapUtil;
import com.albetra.view.CustomDialog;

import uk.co.senab.photoview.PhotoViewAttacher;

public class DeletePictureActivity extends BaseActionBarActivity {

    private String picPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_photo);
        FmTmApplication.getInstance().addActivity(this);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The colour is ARGB, so the partial alpha lets the picture show through the black action
        // bar.
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#c0000000"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        if (savedInstanceState != null) {
            picPath = savedInstanceState.getString("picPath");
        } else {
            picPath = getIntent().getStringExtra("picPath");
        }

        // The bitmap is loaded from the path on the main thread during onCreate.
        Bitmap bitmap = BitmapUtil.loadBitmap(picPath);
        ImageView imageview = (ImageView) findViewById(R.id.iv_photo);

        imageview.setImageBitmap(bitmap);

        // The attacher wraps the existing ImageView to add pinch zoom and tap handling without a
        // special view class.
        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(
                imageview);
        photoViewAttacher.setOnViewTapListener(new PhotoScaleListener(this));

    }

    @Override
    public void changeSkin() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("picPath", picPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete_photo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_delete) {
            final CustomDialog customDialog = new CustomDialog(this);
            customDialog.setMessage(getString(R.string.make_sure_delete_photo));
            customDialog.setRightButton(getString(R.string.ok),new DeleteConfirmListener(this));
            // A null listener on the cancel button leaves the dialog's default behaviour to close
            // it.
            customDialog.setLeftButton(getString(R.string.cancel),null);
            customDialog.show();
        } else if (id == android.R.id.home) {
            FmTmApplication.getInstance().removeActivity(this);
        }

        // Returning true for every item marks each selection as handled, including ones that match
        // no branch.
        return true;
    }
}
