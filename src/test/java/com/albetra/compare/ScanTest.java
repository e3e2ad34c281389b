/*
 * Runs the scanner and the screens it leads to under Robolectric in landscape, with the
 * ServerStandIn rule shared by every test through one static instance. openScanner opens the
 * camera screen and waits for its camera. A code then comes in either as a raw NV21 preview frame
 * built by frame, or straight through handleDecode. pickAndDecode walks the picture path from the
 * scanner's button through the chooser and the photo screen. Each test then checks the next
 * started intent, a toast, a dialog, the stored history or plan details, or the settings a fresh
 * scanner reads.
 */
package com.albetra.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.albetra.R;
import com.albetra.ServerStandIn;
import com.albetra.entity.FMShoppingPlanDetailEntity;
import com.albetra.plan.ShoppingPlanManager;
import com.albetra.mine.history.HistoryManager;
import com.albetra.parity.FMComparePriceActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;

import java.util.List;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ScanTest {
	/**
	 * The same object is registered both as class rule and as per-test rule, so JUnit runs its
	 * class-level and its per-test hooks on one instance.
	 */
	@ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
	@Rule public final ServerStandIn server = SERVER;

	/** The Scan button's intent; the camera reports ready once the screen's timer has fired. */
	private static FMCaptureActivity openScanner() throws Exception {
		return openScanner(new Intent(RuntimeEnvironment.getApplication(), FMCaptureActivity.class));
	}

	private static FMCaptureActivity openScanner(Intent intent) throws Exception {
		// The camera feature must be declared before the screen is built. The no-camera test
		// further down leaves it out and gets the failure dialog instead.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		FMCaptureActivity a = Robolectric.buildActivity(FMCaptureActivity.class, intent).setup().get();
		// No window lays out the preview surface here, so surfaceCreated is called by hand. Both
		// the camera opening and the no-camera dialog follow from this call.
		a.surfaceCreated(((SurfaceView) a.findViewById(R.id.preview_view)).getHolder());
		// Polls up to 100 rounds of 50 ms, about five seconds, idling the main looper each round
		// so the screen's timer and posted work can run. The assertion after the loop fails the
		// test if the camera never opens.
		for (int i = 0; i < 100 && !a.getCameraManager().isOpen(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(a.getCameraManager().isOpen());
		return a;
	}

	/** An NV21 frame whose luminance is the code's black-and-white picture. */
	private static byte[] frame(BitMatrix m) {
		// NV21 holds a full-size luminance plane followed by interleaved chroma at a quarter of
		// the resolution. A 400×160 code therefore needs 64000 + 32000 = 96000 bytes.
		byte[] nv21 = new byte[m.getWidth() * m.getHeight() * 3 / 2];
		// 128 is the neutral chroma value, so the chroma half adds no colour. The luminance half
		// is overwritten below.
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
		// The frame must be accepted. The main looper is then idled so that work posted by the
		// decode runs before the next started intent is read.
		assertTrue(a.getCameraManager().onPreviewFrame(frame(m), m.getWidth(), m.getHeight()));
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FMComparePriceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("6901234567892", next.getStringExtra("barcode"));
		assertEquals(23, next.getIntExtra("from", 0));

		// Back asks first, then closes the comparison alone: the scanner below and the app go on
		FMComparePriceActivity compare = Robolectric.buildActivity(FMComparePriceActivity.class, next).setup().get();
		// Back does not close the comparison at once but shows a dialog whose right button
		// confirms. The checks after it make sure only the comparison finishes, not the scanner
		// beneath it, and that the process is not killed.
		compare.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.rightButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(compare.isFinishing());
		assertFalse(a.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void aScannedQrCodeOpensItsResult() throws Exception {
		FMCaptureActivity a = openScanner();
		// The Result has no raw bytes and no result points and goes in without a camera frame. The
		// bitmap argument is null as well.
		a.handleDecode(new Result("http://www.example.com/", null, null, BarcodeFormat.QR_CODE), null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FMTwoDimensionCodeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://www.example.com/", next.getStringExtra("text"));
	}

	/** Scanner → "picture": the picker's pick is shown, OK decodes the framed middle of it. */
	private static Activity pickAndDecode(FMCaptureActivity scanner, BitMatrix code) throws Exception {
		// The pic button starts the chooser screen, which in turn asks the system picker for
		// content. Each intent is taken from the shadow, and the next screen is built from it.
		scanner.findViewById(R.id.pic).performClick();
		Intent choice = shadowOf(scanner).getNextStartedActivity();
		FMChoicePhotoActivity chooser = Robolectric.buildActivity(FMChoicePhotoActivity.class, choice).setup().get();
		Intent picker = shadowOf(chooser).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

		Bitmap picture = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFFFFFFFF);
		// The code is centred on a white 600×600 picture. A 150×150 QR code starts at (225, 225)
		// and a 400×120 barcode at (100, 240).
		int left = (600 - code.getWidth()) / 2, top = (600 - code.getHeight()) / 2;
		for (int y = 0; y < code.getHeight(); y++)
			for (int x = 0; x < code.getWidth(); x++)
				if (code.get(x, y))
					picture.setPixel(left + x, top + y, 0xFF000000);
		// The picture is saved as a lossless PNG in the chooser's cache, so its file URI can serve
		// as the picker's answer.
		File file = new File(chooser.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Delivering RESULT_OK with the file URI makes the chooser start the photo screen. That
		// screen's OK button runs the decode.
		shadowOf(chooser).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent photo = shadowOf(chooser).getNextStartedActivity();
		FMPhotoActivity a = Robolectric.buildActivity(FMPhotoActivity.class, photo).setup().get();
		a.findViewById(R.id.ok).performClick();
		return a;
	}

	@Test
	public void aGalleryPictureIsDecoded() throws Exception {
		FMCaptureActivity scanner = openScanner();
		Activity qr = pickAndDecode(scanner, new MultiFormatWriter().encode("TEL:010-12345678", BarcodeFormat.QR_CODE, 150, 150));
		Intent next = shadowOf(qr).getNextStartedActivity();
		assertEquals(FMTwoDimensionCodeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("TEL:010-12345678", next.getStringExtra("text"));

		// a product barcode is written to the scan history and compared
		Activity ean = pickAndDecode(scanner, new MultiFormatWriter().encode("6901234567892", BarcodeFormat.EAN_13, 400, 120));
		next = shadowOf(ean).getNextStartedActivity();
		assertEquals(FMComparePriceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("6901234567892", next.getStringExtra("barcode"));
		assertEquals(23, next.getIntExtra("from", 0));
		// The photo screen finishes after handing a barcode on. The history must then hold a type
		// 0 entry with the code.
		assertTrue(ean.isFinishing());
		assertTrue(new HistoryManager().getHistory().stream().anyMatch(h -> h.getType() == 0 && h.getTypeDetail().equals("6901234567892")));
	}

	/** Scanner → "input": a typed code of 8 or more digits goes to the price comparison; a shorter one is refused. */
	@Test
	public void aTypedBarcodeGoesToThePriceComparison() throws Exception {
		FMCaptureActivity scanner = openScanner();
		scanner.findViewById(R.id.input).performClick();
		ActivityController<FMInputBarcodeActivity> typing = Robolectric.buildActivity(FMInputBarcodeActivity.class, shadowOf(scanner).getNextStartedActivity()).setup();
		FMInputBarcodeActivity a = typing.get();
		EditText input = (EditText) a.findViewById(R.id.input);
		input.setText("690123");
		a.findViewById(R.id.searchBtn).performClick();
		// The refusal is a toast with its own layout, so its text is read from the text view
		// inside that layout.
		assertEquals(a.getString(R.string.FMInputBarcodeActivity_please_input_ok_barcode),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		input.setText("6901234567892");
		a.findViewById(R.id.searchBtn).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FMComparePriceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("6901234567892", next.getStringExtra("barcode"));
		assertEquals(23, next.getIntExtra("from", 0));

		// the code is kept in the recent list: a tap on it compares it again
		typing.pause();
		FMInputBarcodeActivity b = Robolectric.buildActivity(FMInputBarcodeActivity.class, new Intent()).setup().get();
		ListView recent = (ListView) b.findViewById(R.id.list);
		assertEquals("6901234567892", recent.getAdapter().getItem(0));
		shadowOf(recent).performItemClick(0);
		assertEquals("6901234567892", shadowOf(b).getNextStartedActivity().getStringExtra("barcode"));
	}

	/** Without a camera the scanner says so; OK leaves it. */
	@Test
	public void withoutACameraTheScannerSaysSo() throws Exception {
		// Unlike openScanner, this builds the screen without an intent and without declaring the
		// camera feature.
		FMCaptureActivity a = Robolectric.buildActivity(FMCaptureActivity.class).setup().get();
		a.surfaceCreated(((SurfaceView) a.findViewById(R.id.preview_view)).getHolder());
		// Waits up to about five seconds for the dialog the screen shows when the camera cannot be
		// opened.
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog shows an image rather than text, so the check is on the drawable resource it
		// was made from.
		assertEquals(R.drawable.camera_init_fail1, shadowOf(((ImageView) dialog.findViewById(R.id.msg)).getDrawable()).getCreatedFromResId());
		dialog.findViewById(R.id.ok).performClick();
		assertTrue(a.isFinishing());
	}

	/** The sound and shake switches of the settings overlay are kept for the next scan. */
	@Test
	public void soundAndShakeSwitchesAreKept() throws Exception {
		FMCaptureActivity a = openScanner();
		a.findViewById(R.id.setting).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.setLayout).getVisibility());
		// One click on each switch, then cancel hides the overlay. A newly opened scanner must
		// still read both as off and show the off icon, so the choice has to be stored beyond the
		// first screen.
		a.findViewById(R.id.scanSoundIcon).performClick();
		a.findViewById(R.id.scanQuakeIcon).performClick();
		a.findViewById(R.id.cancel).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.setLayout).getVisibility());

		FMCaptureActivity again = openScanner();
		assertEquals(false, again.isScanSoundEnabled());
		assertEquals(false, again.isScanShakeEnabled());
		assertEquals(R.drawable.switch_off_v, shadowOf(((ImageView) again.findViewById(R.id.scanSoundIcon)).getDrawable()).getCreatedFromResId());
	}

	/** A picture without a code is refused and the picture stays up. */
	@Test
	public void aPictureWithoutACodeIsRefused() throws Exception {
		// An empty BitMatrix has every module light, so the picture is plain white.
		Activity a = pickAndDecode(openScanner(), new BitMatrix(150, 150));
		assertEquals(a.getString(R.string.FMPhotoActivity_cannot_be_resolved),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
		assertEquals(false, a.isFinishing());
	}

	/** Plan mode (the plan's "scan", from 35): a product is looked up and added with its name and price, other text as it reads. */
	@Test
	public void inPlanModeScansAreAddedToThePlan() throws Exception {
		// The plan id travels as the id extra, and the test reads back the details of plan 7.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FMCaptureActivity.class).putExtra("from", 35).putExtra("id", 7);
		FMCaptureActivity a = openScanner(intent);
		a.handleDecode(new Result("6901234500028", null, null, BarcodeFormat.EAN_13), null);
		List<FMShoppingPlanDetailEntity> items = ShoppingPlanManager.getInstance().loadPlanDetails(7);
		// The item shows up in the plan only later. The plan is polled for up to 200 rounds of 50
		// ms, about ten seconds, until it is no longer empty.
		for (int i = 0; i < 200 && items.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			items = ShoppingPlanManager.getInstance().loadPlanDetails(7);
		}
		// The name, goods id and price come from the lookup, not from the barcode. The price is
		// written into the remark after the price label.
		assertEquals("草原纯牛奶 250ml×12", items.get(0).getGoodsName());
		assertEquals("1002", items.get(0).getGoodsId());
		assertTrue(items.get(0).getRemark(), items.get(0).getRemark().startsWith(a.getString(R.string.FMCaptureActivity_price)));
		// In plan mode no screen is started, so the scan stays on the scanner.
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		FMCaptureActivity again = openScanner(intent);
		// A QR text that is not a product goes into the plan as it reads, with its line break
		// turned into a space. That makes two items in the plan.
		again.handleDecode(new Result("鸡蛋\n30枚", null, null, BarcodeFormat.QR_CODE), null);
		assertEquals(2, ShoppingPlanManager.getInstance().loadPlanDetails(7).size());
		assertTrue(ShoppingPlanManager.getInstance().loadPlanDetails(7).stream().anyMatch(d -> d.getGoodsName().equals("鸡蛋 30枚")));
	}
}
