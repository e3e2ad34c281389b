/*
 * Blank screen that opens a picker for an image and turns the chosen content URI into a file path
 * through MediaStore's DATA column. It then hands that path to FMPhotoActivity as fileName.
 * pausedForPicker becomes true while the picker covers this screen. If the user returns without a
 * usable result, onResume finishes the screen; the back key or any failure during the lookup also
 * closes it.
 */
package com.albetra.feimaor.compare;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.view.MessageToast;

/**
 * @description choice photo from gallery, then photo activity shows
 */

public class FMChoicePhotoActivity extends Activity {

	// 离开过当前界面后为true
	private boolean pausedForPicker = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 打开一个空白activity
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView tv = new TextView(this);
		tv.setText("");
		this.setContentView(tv);

		FeimaorApplication.getInstance().addActivity(this);
		try {
			Intent intent2 = new Intent();
			intent2.setType("image/*");
			intent2.setAction(Intent.ACTION_GET_CONTENT);
			// Request code 0 is the one onActivityResult checks. If no app can handle the intent,
			// a toast is shown and the blank screen stays until back is pressed.
			startActivityForResult(intent2, 0);
		} catch (Exception e) {
			MessageToast.makeText(this,
					getString(R.string.other_no_photo),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 离开当前界面时执行
	 */
	@Override
	protected void onPause() {
		super.onPause();
		pausedForPicker = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onActivityResult, so it only finishes here when no photo screen was started.
		if (pausedForPicker) {
			pausedForPicker = false;
			// 直接返回Capture
			FeimaorApplication.getInstance().finishActivity(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 直接返回
			FeimaorApplication.getInstance().finishActivity(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 如果选择了一个图片返回Uri不为空
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				if (data != null) {
					try {
						String path;
						String[] proj = { MediaStore.Images.Media.DATA };
						if (data.getData() != null) {
							Cursor actualimagecursor = getContentResolver().query(
									data.getData(), proj, null, null, null);
							if (actualimagecursor != null) {
								try {
									// A missing column or an empty cursor throws, and the outer
									// catch then finishes the screen.
									int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
									actualimagecursor.moveToFirst();
									path = actualimagecursor
											.getString(actual_image_column_index);
								} finally {
									if (!actualimagecursor.isClosed()) {
										actualimagecursor.close();
									}
								}
								Intent intent = new Intent(this, FMPhotoActivity.class);
								intent.putExtra("fileName", path);
								startActivity(intent);
								// The flag is normally true here because the picker paused this
								// screen. Clearing it stops onResume from finishing a second time.
								if (pausedForPicker) {
									pausedForPicker = false;
									FeimaorApplication.getInstance().finishActivity(this);
								}
							}
						}
					} catch (Exception e) {
						FeimaorApplication.getInstance().finishActivity(this);
					}

				}
			}
		}
	}
}
