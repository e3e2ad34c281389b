package com.albetra.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.SurfaceView;

import com.albetra.R;
import com.albetra.parity.FMComparePriceActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ScanTest {

	/** The Scan button's intent; the camera reports ready once the screen's timer has fired. */
	private static FMCaptureActivity openScanner() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		FMCaptureActivity a = Robolectric.buildActivity(FMCaptureActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FMCaptureActivity.class)).setup().get();
		a.surfaceCreated(((SurfaceView) a.findViewById(R.id.preview_view)).getHolder());
		for (int i = 0; i < 100 && !a.getCameraManager().isOpen(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(a.getCameraManager().isOpen());
		return a;
	}

	/** An NV21 frame whose luminance is the code's black-and-white picture. */
	private static byte[] frame(BitMatrix m) {
		byte[] nv21 = new byte[m.getWidth() * m.getHeight() * 3 / 2];
		java.util.Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				nv21[y * m.getWidth() + x] = (byte) (m.get(x, y) ? 0 : 255);
		return nv21;
	}

	@Test
	public void aScannedBarcodeGoesToThePriceComparison() throws Exception {
		FMCaptureActivity a = openScanner();
		BitMatrix m = new MultiFormatWriter().encode("6901234567892", BarcodeFormat.EAN_13, 400, 160);
		assertTrue(a.getCameraManager().onPreviewFrame(frame(m), m.getWidth(), m.getHeight()));
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FMComparePriceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("6901234567892", next.getStringExtra("barcode"));
		assertEquals(23, next.getIntExtra("from", 0));
	}

	@Test
	public void aScannedQrCodeOpensItsResult() throws Exception {
		FMCaptureActivity a = openScanner();
		a.handleDecode(new Result("http://www.example.com/", null, null, BarcodeFormat.QR_CODE), null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FMTwoDimensionCodeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://www.example.com/", next.getStringExtra("text"));
	}
}
