/*
 * Drives the QR result screen under Robolectric. Each test opens it through open with a decoded
 * text and the extras the scanner adds. It then finds rows by their detail text through row and
 * clicks them or menu items. Started activities are read back from the shadow one at a time, so
 * each click is checked against the next intent, and any dialog shown on the way is taken as the
 * latest dialog. The tests cover plain text, links, vCard and MECARD cards, a bus-ticket digit
 * string and the offline case.
 */
package com.albetra.compare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The result of a scanned QR code: its text is read as a card, a URL list or plain text, and each row acts. */
@RunWith(RobolectricTestRunner.class)
public class QrResultTest {

	/** The screen as the scanner opens it for a decoded text. */
	private static FMTwoDimensionCodeActivity open(String text) {
		// The intent carries the text, a time and a source number. setup() builds the screen
		// fully, so its rows exist when open returns.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FMTwoDimensionCodeActivity.class);
		intent.putExtra("text", text);
		intent.putExtra("curDate", "2026-12-17 08:00:00");
		intent.putExtra("from", 23);
		return Robolectric.buildActivity(FMTwoDimensionCodeActivity.class, intent).setup().get();
	}

	/** The shown row whose detail is the given text. */
	private static View row(FMTwoDimensionCodeActivity a, String detail) {
		// Rows are the direct children of the main layout. A child without a detail view is
		// skipped and the first match wins, so two rows with the same detail text cannot be told
		// apart here.
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.mainLayout);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView d = (TextView) rows.getChildAt(i).findViewById(R.id.detail);
			if (d != null && detail.equals(d.getText().toString())) {
				return rows.getChildAt(i);
			}
		}
		// The message carries the wanted text, so a missing or reworded row shows up in the test
		// output.
		throw new AssertionError("no row " + detail);
	}

	@Test
	public void copyAndForwardTheText() {
		FMTwoDimensionCodeActivity a = open(" 明天见 ");
		shadowOf(a).clickMenuItem(R.id.menu_share);
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		// Share puts the text on the clipboard with its surrounding spaces trimmed. The SMS body
		// checked below keeps both spaces.
		assertEquals("明天见", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		shadowOf(a).clickMenuItem(R.id.menu_encode);
		// Encode shows a list dialog. Its item 0 is the SMS choice, which starts an ACTION_SENDTO
		// with an empty smsto: address.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(" 明天见 ", sms.getStringExtra("sms_body"));
	}

	@Test
	public void openAUrl() {
		FMTwoDimensionCodeActivity a = open("活动详情 www.example.com/sale");
		// A bare www address found among other words is shown and opened with http added in front,
		// in the app's web view screen.
		row(a, "http://www.example.com/sale").performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.example.com/sale", web.getStringExtra("url"));

		// an https link keeps its scheme
		FMTwoDimensionCodeActivity secure = open("https://shop.example.org/item?id=42");
		row(secure, "https://shop.example.org/item?id=42").performClick();
		assertEquals("https://shop.example.org/item?id=42", shadowOf(secure).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void actOnAVCard() {
		FMTwoDimensionCodeActivity a = open("BEGIN:VCARD\r\nVERSION:3.0\r\nN:Li;Lei\r\nFN:Li Lei\r\n"
				+ "TEL;TYPE=CELL:13800138000\r\nEMAIL;TYPE=INTERNET:li@example.com\r\nORG:Example Co\r\nTITLE:Buyer\r\nEND:VCARD\r\n");

		// dial: a confirmation, then the dialler with the number
		row(a, "13800138000").performClick();
		// Tapping a phone row first shows a confirmation dialog, and only its left button goes on
		// to the dialler.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.leftButton).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800138000", dial.getDataString());

		// mail: a draft to the address
		row(a, "li@example.com").performClick();
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:li@example.com", mail.getDataString());

		// add the contact
		a.findViewById(R.id.adduser).performClick();
		// The add-contact button fills the insert intent from the card. FN gives the name, and
		// TEL, EMAIL, ORG and TITLE give the other fields.
		Intent contact = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, contact.getAction());
		assertEquals("Li Lei", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("13800138000", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		assertEquals("li@example.com", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
		assertEquals("Example Co", contact.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
		assertEquals("Buyer", contact.getStringExtra(ContactsContract.Intents.Insert.JOB_TITLE));
	}

	/** Offline a link is not opened. */
	@Test
	public void offlineALinkStaysClosed() {
		// With the version code set to 213, the tapped link must start nothing and show the
		// offline-mode toast.
		FmTmApplication.getInstance().setVersionCode(213);
		FMTwoDimensionCodeActivity a = open("http://www.example.com/sale");
		row(a, "http://www.example.com/sale").performClick();
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		assertEquals(a.getString(R.string.home_offline_mode), ShadowToast.getTextOfLatestToast());
	}

	/** A business card as the app's own card screen writes it, and a 144-digit bus ticket. */
	@Test
	public void meCardAndBusTicketAreRead() {
		// A MECARD gives the same rows as a vCard. The name, company and mail rows are only looked
		// up, and the phone row dials after the same confirmation.
		FMTwoDimensionCodeActivity card = open("MECARD:N:李雷;ORG:某公司;TEL:13800138000;EMAIL:li@example.com;");
		row(card, "李雷");
		row(card, "某公司");
		row(card, "li@example.com");
		row(card, "13800138000").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.leftButton).performClick();
		assertEquals("tel:13800138000", shadowOf(card).getNextStartedActivity().getDataString());

		// The ticket is 144 characters: 8 lead characters, zeros up to index 137, then 0830000. Of
		// that tail, indexes 137 to 138 give the hour and 139 to 140 the minutes. With 27 in
		// front, the number row reads B123456.
		StringBuilder ticket = new StringBuilder("27123456");
		while (ticket.length() < 137) {
			ticket.append('0');
		}
		ticket.append("0830000");
		FMTwoDimensionCodeActivity bus = open(ticket.toString());
		row(bus, "B123456");
		row(bus, "08" + bus.getString(R.string.FMTwoDimensionCodeActivity_hour) + "30" + bus.getString(R.string.FMTwoDimensionCodeActivity_minute));

		// a count of 52 has no letter, and an hour of "__" is left out
		ticket.replace(0, 2, "52").replace(137, 139, "__");
		FMTwoDimensionCodeActivity noLetter = open(ticket.toString());
		row(noLetter, "123456");
		row(noLetter, "30" + noLetter.getString(R.string.FMTwoDimensionCodeActivity_minute));
	}
}
