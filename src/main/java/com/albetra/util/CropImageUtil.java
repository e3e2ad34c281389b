package com.albetra.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CropImageUtil {

	/**
	 * Opens the system cropper on a square 200x200 avatar; the bitmap comes back in the result's
	 * "data" extra.
	 */
	public static void startCrop(Activity activity, Uri uri, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}
}
