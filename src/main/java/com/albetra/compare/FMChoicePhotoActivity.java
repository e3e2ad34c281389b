/*
 * Opens the system image picker and passes the chosen image's URI to FMPhotoActivity. isAlbumOpen
 * records that the picker covered this screen: onPause sets it, and a successful result or the
 * next onResume clears it and calls returnToCaller. The back key also calls returnToCaller.
 */
package com.albetra.compare;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.albetra.BasicActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.view.TextToast;
import com.tendcloud.tenddata.TCAgent;

public class FMChoicePhotoActivity extends BasicActivity {
	private boolean isAlbumOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The empty TextView only gives the window content while the picker is on top.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView textView = new TextView(this);
		textView.setText("");
		setContentView(textView);
		FmTmApplication.getInstance().addActivity(this);
		// If no app handles ACTION_GET_CONTENT for images, startActivityForResult throws and a tip
		// toast is shown instead.
		try {
			Intent in = new Intent();
			in.setType("image/*");
			in.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(in, 0);
		} catch (Exception e) {
			TextToast.makeText(this,
					getString(R.string.FMChoicePhotoActivity_install_tip),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isAlbumOpen = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onEvent(this, "FMBarcodeHistoryActivity");
		// Coming back from the picker with no usable result ends up here and unregisters the
		// activity.
		if (isAlbumOpen) {
			isAlbumOpen = false;
			returnToCaller();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK) {
			returnToCaller();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 0 matches onCreate; onActivityResult runs before onResume, so clearing the
		// flag here keeps onResume from calling returnToCaller a second time.
		if (resultCode == RESULT_OK && requestCode == 0) {
			if (intent != null) {
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					Uri imageFileUri = intent.getData();
					if (imageFileUri != null) {
						Intent i = new Intent(this, FMPhotoActivity.class);
						i.putExtra("fileName", imageFileUri);
						startActivity(i);
						if (isAlbumOpen) {
							isAlbumOpen = false;
							returnToCaller();
						}
					}
				} catch (Exception e) {
					returnToCaller();
				}
			}
		}
	}

	private void returnToCaller() {
		// Only removes this activity from the application's list; it does not call finish()
		// itself.
		FmTmApplication.getInstance().removeActivity(this);
	}
}
