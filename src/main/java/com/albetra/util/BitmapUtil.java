/*
 * Decodes picture files scaled down to the screen, reads their EXIF rotation and turns them,
 * starts the gallery and camera for a picture, turns the returned uri into a file path, saves
 * bitmaps as PNG and cuts round avatars. The methods share no state; a caller typically gets a
 * path from getImagePath or takePhoto, decodes it with loadBitmap, then rotates it by
 * readPictureDegree.
 */
package com.albetra.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.albetra.FmTmApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/**
	 * Decodes a picture file at no more than the screen's size; null when it cannot be read.
	 */
	public static Bitmap loadBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only decode: fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// maxSide is 0 before the screen size is known, and then the loop below is skipped and the
		// full size is decoded.
		int maxSide = Math.max(FmTmApplication.getInstance().getScreenWidth(),
				FmTmApplication.getInstance().getScreenHeight());
		int sampleSize = 1;
		// Doubling keeps the sample a power of two; e.g. a 4000x3000 photo on a 1080x1920 screen:
		// 4000 > 1920 gives 2, 2000 > 1920 gives 4, 1000 fits, so 4 is used.
		while (maxSide > 0 && Math.max(options.outWidth, options.outHeight) / sampleSize > maxSide) {
			sampleSize *= 2;
		}
		return loadBitmap(path, sampleSize);
	}

	/**
	 * Decodes every sampleSize-th pixel of each row and column, e.g. 20 for a thumbnail.
	 */
	public static Bitmap loadBitmap(String path, int sampleSize) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Flipped or transposed EXIF orientations, a missing tag and a file that cannot be read all
	 * give 0.
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * Returns a new bitmap; filtering smooths the turned pixels, and at 90 or 270 degrees width
	 * and height swap.
	 */
	public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * The chosen picture's uri comes back in onActivityResult under requestCode; getImagePath
	 * turns it into a path.
	 */
	public static void pickLocalImage(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	public static void takePhoto(Activity activity, int requestCode, String path) {
		File file = new File(path);
		// The camera writes the full-size photo to this file rather than returning a thumbnail, so
		// its folder is made first.
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The file path behind a picked picture: a file uri gives its own path, a content uri the
	 * media store's data column; null when neither is known.
	 */
	public static String getImagePath(Activity activity, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Only the data column is asked for, so column 0 of the first row is the path.
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	public static boolean save(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Crops the middle square of the picture into a round avatar.
	 */
	public static Bitmap toHeadBitmap(Bitmap bitmap) {
		// Example: a 400x300 bitmap gives size 300, a circle of radius 150, and the bitmap drawn
		// at x -50 so its middle square lands on the circle.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the bitmap's pixels only where the circle was painted, leaving the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
		return output;
	}
}
