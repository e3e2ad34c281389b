// Stand-in for ZXing's EncodeActivity: encodes the intent's ENCODE_DATA as a QR code with zxing core and shows it.
package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.Menu;
import android.widget.ImageView;

import com.albetra.BaseActionBarActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;

/** The layout holds the ImageView image_view that shows the code; the menu encode offers menu_share and menu_encode. */
public abstract class EncodeActivity extends BaseActionBarActivity {

	private Bitmap bitmap;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(getResources().getIdentifier("encode", "menu", getPackageName()), menu);
		return super.onCreateOptionsMenu(menu);
	}

	/** Encodes the data as a size x size QR code, dark modules in color on white, and shows it. */
	protected void encode(int size, int color) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(getIntent().getStringExtra("ENCODE_DATA"), BarcodeFormat.QR_CODE,
					size, size, Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? color : Color.WHITE;
				}
			}
			bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			bitmap = null;
		}
		((ImageView) findViewById(getResources().getIdentifier("image_view", "id", getPackageName()))).setImageBitmap(bitmap);
	}

	/**
	 * The code's picture, to attach (attach true) or saved as a PNG in the app's pictures folder
	 * (attach false, null when it cannot be saved).
	 */
	protected Bitmap share(boolean attach) {
		if (attach || bitmap == null) {
			return bitmap;
		}
		File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "QR_" + System.currentTimeMillis() + ".png");
		try (OutputStream out = new FileOutputStream(file)) {
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? bitmap : null;
		} catch (IOException e) {
			return null;
		}
	}
}
