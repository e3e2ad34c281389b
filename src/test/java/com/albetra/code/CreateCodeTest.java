/*
 * Checks the QR-code creators reached from Home's hub: each compose screen turns its fields into
 * one payload string and starts the result screen with it in ENCODE_DATA. The result screen draws
 * the code, and decode reads it back from the ImageView's pixels with ZXing, so assertions compare
 * the real encoded text, including after resizing, recolouring, saving and forwarding. Refused
 * input shows a toast and starts nothing, which generate reports as null. Touch input uses a real
 * down/up sequence for views that react to gestures rather than clicks.
 */
package com.albetra.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetra.R;
import com.albetra.view.HorizontalListView;
import com.albetra.view.MiddleMenu;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test runs with xxhdpi resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class CreateCodeTest {

	/** Home's "create code" hub: the tile opens the screen it names. */
	private Activity openFromHub(int tile, Class<? extends Activity> screen) {
		// The hub only starts an intent; that same intent builds the target screen, so any extras
		// it carries reach it.
		FMCreateTwoDimensionCodeActivity hub = Robolectric.buildActivity(FMCreateTwoDimensionCodeActivity.class).setup().get();
		hub.findViewById(tile).performClick();
		Intent next = shadowOf(hub).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/**
	 * setText goes through the field's input filters, which is how longTextIsCut sees the length
	 * limits.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** "Generate" on a compose screen: the result screen opens with ENCODE_DATA; null when refused. */
	private static Intent generate(Activity a) {
		// Drives the options item as a user tap; a screen that refuses its input starts nothing,
		// so the next started activity is null.
		shadowOf(a).clickMenuItem(R.id.generate);
		return shadowOf(a).getNextStartedActivity();
	}

	private static FMCreateResultActivity result(Intent intent) {
		return Robolectric.buildActivity(FMCreateResultActivity.class, intent).setup().get();
	}

	/**
	 * Expects the ImageView to hold a BitmapDrawable; anything else fails the cast.
	 */
	private static Bitmap picture(Activity a) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.image_view)).getDrawable()).getBitmap();
	}

	/** Reads the QR code back from the shown picture's pixels. */
	static String decode(Bitmap bitmap) throws Exception {
		// One ARGB int per pixel, row by row, width times height entries.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		// The binarizer thresholds the luminance into black and white; if no code is found, ZXing
		// throws and the test fails.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	private static String shownCode(Intent generated) throws Exception {
		return decode(picture(result(generated)));
	}

	@Test
	public void textCode() throws Exception {
		Activity a = openFromHub(R.id.text, FMTextCreateActivity.class);
		type(a, R.id.edit, "今天 10:00 开会");
		assertEquals("今天 10:00 开会", shownCode(generate(a)));
	}

	@Test
	public void urlCode() throws Exception {
		Activity a = openFromHub(R.id.url, FMUrlCreateActivity.class);
		((EditText) a.findViewById(R.id.edit)).append("www.example.com/a");
		assertEquals("URL:http://www.example.com/a;", shownCode(generate(a)));
	}

	@Test
	public void smsCode() throws Exception {
		Activity a = openFromHub(R.id.msg, FMSmsCreateActivity.class);
		type(a, R.id.edit, "13800138000");
		type(a, R.id.content, "到了吗");
		// Number and body are joined as SMSTO:number:body.
		assertEquals("SMSTO:13800138000:到了吗", shownCode(generate(a)));
	}

	@Test
	public void emailCode() throws Exception {
		Activity a = openFromHub(R.id.email, FMEmailCreateActivity.class);
		type(a, R.id.email, "li@example.com");
		type(a, R.id.title, "周报");
		type(a, R.id.content, "见附件");
		// Address, subject and body become the MATMSG fields TO, SUB and BODY, each ended by ";".
		assertEquals("MATMSG:TO:li@example.com;SUB:周报;BODY:见附件;", shownCode(generate(a)));
	}

	@Test
	public void businessCardCode() throws Exception {
		Activity a = openFromHub(R.id.twoCode, FMCardCreateActivity.class);
		type(a, R.id.name, "李雷");
		type(a, R.id.company, "某公司");
		type(a, R.id.mobilTel, "13800138000");
		type(a, R.id.email, "li@example.com");
		// Name, company, mobile and e-mail map to the MECARD fields N, ORG, TEL and EMAIL.
		assertEquals("MECARD:N:李雷;ORG:某公司;TEL:13800138000;EMAIL:li@example.com;", shownCode(generate(a)));
	}

	@Test
	public void clipboardCode() throws Exception {
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip is set before the screen opens, because the screen fills its field from the
		// clipboard when it starts.
		clipboard.setPrimaryClip(ClipData.newPlainText("", "复制来的文字"));
		Activity a = openFromHub(R.id.cut, FMClipBoardCreateActivity.class);
		assertEquals("复制来的文字", ((EditText) a.findViewById(R.id.edit)).getText().toString());
		assertEquals("复制来的文字", shownCode(generate(a)));
	}

	@Test
	public void phoneCode() throws Exception {
		Activity a = openFromHub(R.id.tel, FMTelephoneCreateActivity.class);
		type(a, R.id.numberEdit, "010-12345678");
		// The phone screen has its own next button instead of the menu item, and it starts the
		// result screen directly.
		a.findViewById(R.id.nextButton).performClick();
		assertEquals("TEL:010-12345678;", shownCode(shadowOf(a).getNextStartedActivity()));
	}

	/** Each compose screen refuses what it cannot encode, with its own message, and opens nothing. */
	@Test
	public void wrongInputIsRefused() {
		Activity text = Robolectric.buildActivity(FMTextCreateActivity.class).setup().get();
		// An empty text field is refused.
		assertNull(generate(text));
		assertEquals(text.getString(R.string.FMTextCreateActivity_text_empty), ShadowToast.getTextOfLatestToast());

		Activity url = Robolectric.buildActivity(FMUrlCreateActivity.class).setup().get();
		// The URL screen with nothing typed is refused with its own error message.
		assertNull(generate(url));
		assertEquals(url.getString(R.string.FMUrlCreateActivity_text_error), ShadowToast.getTextOfLatestToast());

		Activity sms = Robolectric.buildActivity(FMSmsCreateActivity.class).setup().get();
		// A number with letters is refused before the body is looked at.
		type(sms, R.id.edit, "138-abc");
		type(sms, R.id.content, "hi");
		assertNull(generate(sms));
		assertEquals(sms.getString(R.string.FMSmsCreateActivity_tel_error), ShadowToast.getTextOfLatestToast());

		Activity email = Robolectric.buildActivity(FMEmailCreateActivity.class).setup().get();
		type(email, R.id.email, "li@example.com");
		// With a valid address but no subject, the subject check fails first.
		assertNull(generate(email));
		assertEquals(email.getString(R.string.subject_empty), ShadowToast.getTextOfLatestToast());
		// Once a subject is given, an address without "@" reaches the address check.
		type(email, R.id.email, "li.example.com");
		type(email, R.id.title, "hi");
		assertNull(generate(email));
		assertEquals(email.getString(R.string.FMCreateResultActivity_email_addr_error), ShadowToast.getTextOfLatestToast());

		Activity card = Robolectric.buildActivity(FMCardCreateActivity.class).setup().get();
		type(card, R.id.name, "李雷");
		// "12" is too short for a mobile number.
		type(card, R.id.mobilTel, "12");
		assertNull(generate(card));
		assertEquals(card.getString(R.string.FMCardCreateActivity_mobilTel_error), ShadowToast.getTextOfLatestToast());

		Activity tel = Robolectric.buildActivity(FMTelephoneCreateActivity.class).setup().get();
		// "12-34" fails the phone screen's format check, and no result screen opens.
		type(tel, R.id.numberEdit, "12-34");
		tel.findViewById(R.id.nextButton).performClick();
		assertNull(shadowOf(tel).getNextStartedActivity());
		assertEquals(tel.getString(R.string.get_sms_phone_format_error), ShadowToast.getTextOfLatestToast());
	}

	/** Text and e-mail bodies stop at 200 characters, an SMS at 140. */
	@Test
	public void longTextIsCut() {
		// Builds 250 x's: text and e-mail bodies keep 200 of them, the SMS body 140.
		String longText = new String(new char[250]).replace('\0', 'x');
		Activity text = Robolectric.buildActivity(FMTextCreateActivity.class).setup().get();
		type(text, R.id.edit, longText);
		assertEquals(200, ((EditText) text.findViewById(R.id.edit)).length());
		Activity email = Robolectric.buildActivity(FMEmailCreateActivity.class).setup().get();
		type(email, R.id.content, longText);
		assertEquals(200, ((EditText) email.findViewById(R.id.content)).length());
		Activity sms = Robolectric.buildActivity(FMSmsCreateActivity.class).setup().get();
		type(sms, R.id.content, longText);
		assertEquals(140, ((EditText) sms.findViewById(R.id.content)).length());
	}

	@Test
	public void resizeRecolourSaveAndForward() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FMCreateResultActivity.class);
		intent.putExtra("ENCODE_DATA", "MATMSG:TO:li@example.com;SUB:周报;BODY:见附件;");
		intent.putExtra("from", 50);
		FMCreateResultActivity a = result(intent);
		// Width of the picture at the screen's starting size, used below as the reference.
		int large = picture(a).getWidth();

		// small size: re-encoded a quarter of the screen wide, still the same text
		((LinearLayout) ((MiddleMenu) a.findViewById(R.id.middle_menu)).getChildAt(2)).performClick();
		assertTrue(picture(a).getWidth() < large / 2);
		assertEquals(intent.getStringExtra("ENCODE_DATA"), decode(picture(a)));

		// the red swatch
		tap(a, ((HorizontalListView) a.findViewById(R.id.list)).getChildAt(0));
		Bitmap red = picture(a);
		// The first non-white pixel along the middle row is a module of the code, so it shows the
		// colour it was drawn in.
		assertEquals(Color.RED, firstDark(red));
		assertEquals(intent.getStringExtra("ENCODE_DATA"), decode(red));

		// save
		shadowOf(a).clickMenuItem(R.id.menu_share);
		assertEquals(a.getString(R.string.FMCreateResultActivity_save_success), ShadowToast.getTextOfLatestToast());
		File[] saved = a.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, saved.length);
		assertEquals(intent.getStringExtra("ENCODE_DATA"), decode(android.graphics.BitmapFactory.decodeFile(saved[0].getPath())));

		// forward by e-mail: the picture attached, the MATMSG fields as address, subject and body
		shadowOf(a).clickMenuItem(R.id.menu_encode);
		// menu_encode offers a list dialog; item 0 forwards by e-mail through a chooser that wraps
		// the ACTION_SEND intent.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("li@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("周报", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("见附件", mail.getStringExtra(Intent.EXTRA_TEXT));
		// The attachment's file URI is opened from its path and decoded to check it is the same
		// code.
		File attached = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(intent.getStringExtra("ENCODE_DATA"), decode(android.graphics.BitmapFactory.decodeFile(attached.getPath())));

		// a ";" inside the subject stays in it
		Intent semicolon = new Intent(intent).putExtra("ENCODE_DATA", "MATMSG:TO:li@example.com;SUB:周报;第1周;BODY:见附件;");
		FMCreateResultActivity b = result(semicolon);
		shadowOf(b).clickMenuItem(R.id.menu_encode);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent mail2 = shadowOf(b).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("周报;第1周", mail2.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("见附件", mail2.getStringExtra(Intent.EXTRA_TEXT));

		// forward by SMS
		shadowOf(a).clickMenuItem(R.id.menu_encode);
		// Item 1 forwards by SMS: an ACTION_SENDTO to "smsto:" with the whole payload as sms_body.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(intent.getStringExtra("ENCODE_DATA"), sms.getStringExtra("sms_body"));
	}

	/** A finger tap on the view, confirmed once the double-tap time has passed. */
	private static void tap(Activity a, View v) {
		// Idles first so layout has run and the view's position on screen is current.
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		// Targets the view's centre in screen coordinates.
		float x = at[0] + v.getWidth() / 2f;
		float y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart, make one tap.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// A single tap is confirmed only once the double-tap timeout has passed, so the clock is
		// moved on 50 ms beyond it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
	}

	/**
	 * Scans the middle row left to right and returns the first pixel that is not white; a row with
	 * only white pixels gives WHITE.
	 */
	private static int firstDark(Bitmap b) {
		for (int x = 0; x < b.getWidth(); x++) {
			int p = b.getPixel(x, b.getHeight() / 2);
			if (p != Color.WHITE) {
				return p;
			}
		}
		return Color.WHITE;
	}
}
