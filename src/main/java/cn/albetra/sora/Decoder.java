/*
 * Decodes a barcode from an Android Bitmap with ZXing's MultiFormatReader. It converts the pixels
 * to an RGB luminance source and binarizes it with HybridBinarizer, and returns null when no
 * barcode is found.
 */
package cn.albetra.sora;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public final class Decoder {

	private MultiFormatReader mReader;

	public Decoder() {
		mReader = new MultiFormatReader();
	}

	public final Result decode(Bitmap bitmap) {
		Result result;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] rgba = new int[width * height];

		// A stride equal to width packs the rows back to back, giving the width*height ARGB array
		// that RGBLuminanceSource expects.
		bitmap.getPixels(rgba, 0, width, 0, 0, width, height);

		result = null;
		RGBLuminanceSource source = new RGBLuminanceSource(width, height, rgba);
		try {
			result = mReader.decodeWithState(new BinaryBitmap(
					new HybridBinarizer(source)));
		} catch (NotFoundException nfe) {
		} finally {
			// The reset runs in finally, so the reader is cleared after every attempt, whether it
			// succeeded or threw.
			mReader.reset();
		}
		return result;
	}
}
