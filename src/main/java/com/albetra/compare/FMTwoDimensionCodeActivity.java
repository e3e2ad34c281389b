/*
 * Shows the decoded text of a scanned two-dimensional code as a result screen and records it in
 * scan history. onCreate restores or reads the text, then picks one path by prefix. vCard, MECARD
 * and CARD texts are parsed into the shared contact fields and shown by showContactCard. Other
 * text goes through showText to a two-row view for 144-character numeric text, a list of links and
 * emails, or a plain fallback view. Each path fills the shared entities list, saves one history
 * entry and inflates rows into mainLayout, whose ClickListener and onClick start dialogs, mail,
 * link or contact-insert screens from the parsed fields.
 */
package com.albetra.compare;

import a_vcard.android.syncml.pim.PropertyNode;
import a_vcard.android.syncml.pim.VDataBuilder;
import a_vcard.android.syncml.pim.VNode;
import a_vcard.android.syncml.pim.vcard.VCardException;
import a_vcard.android.syncml.pim.vcard.VCardParser;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts.Phones;
import android.provider.ContactsContract.Intents;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.Mobi.fmutils.image.BitmapHelper;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.WebViewActivity;
import com.albetra.entity.FMHistoryBarcodeEntity;
import com.albetra.entity.FMVcardEntity;
import com.albetra.mine.history.HistoryManager;
import com.albetra.view.CustomDialog;
import com.albetra.view.TextToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FMTwoDimensionCodeActivity extends BaseActionBarActivity implements
		View.OnClickListener {

	/**
	 * Screen density, used to turn the dp paddings below into pixels; for example, at density 2.0
	 * a 12 dp padding becomes 24 px.
	 */
	private float density = FmTmApplication.getInstance().getUtils().getDisplayMetrics().density;
	/**
	 * Rows for the screen; each display path appends to it and then inflates one row per entry, in
	 * list order.
	 */
	private List<FMVcardEntity> entities = new ArrayList<FMVcardEntity>();
	/**
	 * Link and email matches from findUrls, replaced in showText before showUrlList reads it.
	 */
	private List<String> urls = new ArrayList<String>();
	/**
	 * Every TEL: value of a MECARD, in order of appearance; created in onCreate before parsing
	 * starts, and turned into rows only when telephone is empty.
	 */
	private List<String> telNumbers;
	/**
	 * Header image: the stored bitmap for this text's MD5, or the load-fail drawable when none is
	 * stored.
	 */
	private Bitmap headBitmap = null;
	/**
	 * The scanned content; onCreate reads it from saved state or the intent, and every parser and
	 * view reads it, so it must be non-null before the prefix checks run.
	 */
	String text;
	BitmapHelper imageLoader;
	Bitmap background;
	/**
	 * Caller code from the "from" extra, -1 when absent; onClick compares it with 23 to choose
	 * what the scan button does.
	 */
	private int from;
	/**
	 * History key passed to every saved entry; defaults to the MD5 of text when the caller gives
	 * none.
	 */
	private String session;
	private String curDate;
	/**
	 * Parsed contact fields shared by the parsers and showContactCard; each stays null unless a
	 * parser sets it, and a later value of the same kind overwrites an earlier one.
	 */
	String name = null;
	String fullName = null;
	String telephone = null;
	String workTel = null;
	String homeTel = null;
	String cellTel = null;
	String fax = null;
	String email = null;
	String url = null;
	String org = null;
	String title = null;
	String address = null;
	String workAddress = null;
	String homeAddress = null;
	String photo = null;
	String birthday = null;
	String note = null;
	/**
	 * Replaced by a new TwoDimensionHandler on each onCreate; being static, it holds the handler
	 * of the most recently created instance.
	 */
	public static Handler handler;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compare_price);
		imageLoader = FmTmApplication.getInstance().getBitmapHelper();
		FmTmApplication.getInstance().addActivity(this);
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main);
		RelativeLayout bottom = (RelativeLayout) findViewById(R.id.bottom);
		// 设置背景
		Bitmap bitmapbackground = imageLoader
				.getBitmap(R.drawable.scan_establish);
		// The background is applied only when the helper returns a bitmap, so a missing image
		// leaves the layout's own background in place.
		if (bitmapbackground != null) {
			bottom.setBackgroundDrawable(new BitmapDrawable(bitmapbackground));
		}
		handler = new TwoDimensionHandler(FMTwoDimensionCodeActivity.this);

		((Button) findViewById(R.id.scan)).setOnClickListener(this);
		// Saved state wins over the intent, so a recreated screen reuses the same text, session
		// and date; parsed fields are not saved and are rebuilt from text below.
		if (savedInstanceState != null) {
			from = savedInstanceState.getInt("from");
			text = savedInstanceState.getString("text");
			session = savedInstanceState.getString("session");
			curDate = savedInstanceState.getString("curDate");
		} else {
			Intent intent = getIntent();
			from = intent.getIntExtra("from", -1);
			text = intent.getStringExtra("text");
			session = intent.getStringExtra("session");
			curDate = intent.getStringExtra("curDate");
		}

		// Must exist before the parsers run, since showMeCard adds TEL: values to it and
		// showContactCard and onClick read it.
		telNumbers = new ArrayList<String>();
		// With no session given, the MD5 of the text is used, the same key the show methods use to
		// look up the header bitmap.
		if(TextUtils.isEmpty(session)){
			session = FmTmApplication.getInstance().getUtils().getMD5Str(text);
		}	

		// Length tiers keep each substring in range, because a prefix is only compared when text
		// is longer than it. For example, "MECARD:N:A;" has 11 characters, so it falls to the
		// second tier and is still read as a MECARD, while a text of exactly 11 characters is
		// never compared with BEGIN:VCARD.
		if (text.length() > 11) {
			if ("BEGIN:VCARD".equals(text.substring(0, 11))) {
				showVCard();
			} else if ("MECARD:".equals(text.substring(0, 7))) {
				showMeCard();
			} else if ("CARD:".equals(text.substring(0, 5))) {
				showCard();
			} else {
				showText();
			}
		} else if (text.length() > 7) {
			if ("MECARD:".equals(text.substring(0, 7))) {
				showMeCard();
			} else if ("CARD:".equals(text.substring(0, 5))) {
				showCard();
			} else {
				showText();
			}
		} else if (text.length() > 5) {
			if ("CARD:".equals(text.substring(0, 5))) {
				showCard();
			} else {
				showText();
			}
		} else {
			showText();
		}
		// The title view is set after the content paths, which only touch mainLayout.
		setMiddleView(FmTmApplication.getInstance().createTitleView(getString(R.string.result)));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the encode menu, whose share and encode items are handled in
		// onOptionsItemSelected.
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.encode, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up navigation closes the screen through exit(), the same as the back key in onKeyDown.
		case android.R.id.home: {
			exit();
			return true;
		}
		case R.id.menu_share: {
			// Copies the trimmed scanned text to the clipboard and confirms with a short toast.
			ClipboardManager cm = (ClipboardManager) this
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(text.trim());

			TextToast.makeTextToast(FMTwoDimensionCodeActivity.this,
					getString(R.string.FMTwoDimensionCodeActivity_copy),
					Toast.LENGTH_SHORT).show();
			return true;
		}
		case R.id.menu_encode: {
			// Offers two choices built from the sms and emailbox strings; item clicks go to
			// TwoDimensionSendListener, and the cancel button has no listener, so it only
			// dismisses.
			String[] items = { getString(R.string.FMTwoDimensionCodeActivity_sms),
					getString(R.string.FMTwoDimensionCodeActivity_emailbox) };

			new AlertDialog.Builder(this)
					.setTitle(
							getString(R.string.FMTwoDimensionCodeActivity_change))
					.setPositiveButton(getString(R.string.cancel), null)
					.setItems(items, new TwoDimensionSendListener(this))
					.create().show();
			return true;
		}

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the four inputs that onCreate restores; the keys must match the ones read there.
		outState.putInt("from", from);
		outState.putString("text", text);
		outState.putString("session", session);
		outState.putString("curDate", curDate);
	}

	private void showText() {

		// A text of exactly 144 characters made only of digits and underscores takes the ticket
		// view. Everything else is searched for links and emails, falling back to the raw-text
		// view when none are found.
		if (text.length() == 144) {
			if (isNumeric(text)) {
				showBusTicket();
			} else {
				urls = findUrls(text);
				if (urls.size() > 0) {
					showUrlList();
				} else {
					showFallback();
				}

			}
		} else {
			urls = findUrls(text);
			if (urls.size() > 0) {
				showUrlList();
			} else {
				showFallback();
			}
		}

	}

	private void showCard() {
		// Drops the five-character CARD: prefix, then reads ;-separated fields after removing tabs
		// and newlines. A field is read only when it is longer than its tag, so an empty value
		// such as "EM:" is skipped. Example: "CARD:N:Li;M:123;" sets name to "Li" and cellTel to
		// "123".
		String source = text.substring(5);
		// Splitting on ";" means no single value can contain a semicolon.
		String[] strs = source.split(";");
		for (int i = 0; i < strs.length; i++) {
			String temp = strs[i].replaceAll("\t", "").replaceAll("\n", "");

			if (temp.length() > 4) {
				if (temp.substring(0, 4).equals("COR:")) {
					org = temp.substring(4);
				}
				if (temp.substring(0, 4).equals("TIL:")) {
					title = temp.substring(4);
				}
				if (temp.substring(0, 4).equals("URL:")) {
					url = temp.substring(4);
				}
			}
			if (temp.length() > 3) {
				if (temp.substring(0, 3).equals("EM:")) {
					email = temp.substring(3);
				}
			}
			if (temp.length() > 2) {
				if (temp.substring(0, 2).equals("N:")) {
					name = temp.substring(2);
				}
				if (temp.substring(0, 2).equals("M:")) {
					cellTel = temp.substring(2);
				}
			}
		}

		showContactCard();
	}

	private void showMeCard() {

		// Drops "MECARD:" and reads ;-separated fields, checking six-character tags first and
		// two-character tags last. Within one length the else-if chain takes at most one tag;
		// every TEL: is kept in telNumbers, while other tags overwrite on repeat.
		String source = text.substring(7);

		String[] strs = source.split(";");
		for (int i = 0; i < strs.length; i++) {
			String temp = strs[i];
			if (temp.length() > 6) {
				if (temp.substring(0, 6).equals("EMAIL:")) {
					email = temp.substring(6);
				} else if (temp.substring(0, 6).equals("PHOTO:")) {
					photo = temp.substring(6);
				} else if (temp.substring(0, 6).equals("TITLE:")) {
					title = temp.substring(6);
				}
			}
			if (temp.length() > 5) {
				if (temp.substring(0, 5).equals("BDAY:")) {
					birthday = temp.substring(5);
				} else if (temp.substring(0, 5).equals("NOTE:")) {
					note = temp.substring(5);
				}
			}
			if (temp.length() > 4) {
				if (temp.substring(0, 4).equals("TEL:")) {
					telNumbers.add(temp.substring(4));
				} else if (temp.substring(0, 4).equals("URL:")) {
					url = temp.substring(4);
				} else if (temp.substring(0, 4).equals("ORG:")) {
					org = temp.substring(4);
				} else if (temp.substring(0, 4).equals("ADR:")) {
					address = temp.substring(4);
				} else if (temp.substring(0, 4).equals("TIL:")) {
					// TIL: fills title only when no title is set yet, while a later TITLE: field
					// still overwrites it.
					if (TextUtils.isEmpty(title)) {
						title = temp.substring(4);
					}
				}
			}
			if (temp.length() > 3) {
				if (temp.substring(0, 3).equals("FN:")) {
					fullName = temp.substring(3);
				}
			}
			if (temp.length() > 2) {
				// Checked after the longer tags; "N:" matches only fields that start with exactly
				// those two characters, so NOTE: is never taken as a name.
				if (temp.substring(0, 2).equals("N:")) {
					name = temp.substring(2);
					String[] names = name.split(";");
					if (names.length >= 2) {
						name = names[1] + names[0];
					}
				}
			}
		}

		showContactCard();
	}

	private void showVCard() {
		// Looks for the VERSION line after the first line. tmpStr begins with the newline, so any
		// "4.0" in it sits at index 1 or later and sets isVersion4. Example:
		// "BEGIN:VCARD\nVERSION:4.0\n..." gives tmpStr "\nVERSION:4.0" and selects the line parser
		// below.
		int start = text.indexOf("\nVERSION:");
		boolean isVersion4 = false;
		if (start > 0) {
			int end = text.indexOf("\n", start + 1);
			String tmpStr = text.substring(start, end);
			int index = tmpStr.indexOf("4.0");
			if (index > 0) {
				isVersion4 = true;
			}
		}

		// Version 4.0 text is parsed here line by line; any other version, or a text with no
		// VERSION line, goes to the library parser.
		if (isVersion4 == true) {
			String source = text.substring(11);
			// Lines are split on "\n" only, so a "\r" before each newline stays at the end of the
			// line and of its value.
			String[] strs = source.split("\n");
			for (int i = 0; i < strs.length; i++) {
				String temp = strs[i];

				if (temp.length() > 6) {
					if (temp.substring(0, 6).equals("EMAIL:")) {
						email = temp.substring(6);
					} else if (temp.substring(0, 6).equals("PHOTO:")) {
						photo = temp.substring(6);
					} else if (temp.substring(0, 6).equals("TITLE:")) {
						title = temp.substring(6);
					}

				}
				if (temp.length() > 5) {
					if (temp.substring(0, 5).equals("BDAY:")) {
						birthday = temp.substring(5);
					} else if (temp.substring(0, 5).equals("NOTE:")) {
						note = temp.substring(5);
					}
				}
				if (temp.length() > 4) {
					// For TEL; lines, the four characters after "TYPE=" pick the kind, and the
					// number is everything after "tel:". Example: "TEL;TYPE=cell:tel:+1555" gives
					// type "cell" and cellTel "+1555". Types other than HOME, home, WORK, work,
					// CELL or cell leave all three fields unchanged.
					if (temp.substring(0, 4).equals("TEL;")) {
						int typeStart = temp.indexOf("TYPE=");
						String type = temp.substring(typeStart + 5,
								typeStart + 5 + 4);
						if (type.equals("HOME") || type.equals("home")) {
							int tel = temp.indexOf("tel:");
							homeTel = temp.substring(tel + 4);
						} else if (type.equals("WORK") || type.equals("work")) {
							int tel = temp.indexOf("tel:");
							workTel = temp.substring(tel + 4);
						} else if (type.equals("CELL") || type.equals("cell")) {
							int tel = temp.indexOf("tel:");
							cellTel = temp.substring(tel + 4);
						}
					} else if (temp.substring(0, 4).equals("URL:")) {
						url = temp.substring(4);
					} else if (temp.substring(0, 4).equals("ORG:")) {
						org = temp.substring(4);
					} else if (temp.substring(0, 4).equals("ADR;")) {
						// ADR; lines use the same four-character type. For home and work the value
						// is the text from just past the type, so "ADR;TYPE=work:;;Main St" stores
						// ":;;Main St" in workAddress. Any other type stores the whole line after
						// "ADR;" in address.
						int typeStart = temp.indexOf("TYPE=");
						String type = temp.substring(typeStart + 5,
								typeStart + 5 + 4);
						if (type.equals("HOME") || type.equals("home")) {
							homeAddress = temp.substring(typeStart + 9);
						} else if (type.equals("WORK") || type.equals("work")) {
							workAddress = temp.substring(typeStart + 9);
						} else {
							address = temp.substring(4);
						}
					}
				}
				if (temp.length() > 3) {
					if (temp.substring(0, 3).equals("FN:")) {
						fullName = temp.substring(3);
					}
				}
				if (temp.length() > 2) {
					// Example: "N:Doe;John;;;" splits into Doe and John, because trailing empty
					// parts are dropped, and name becomes "John Doe".
					if (temp.substring(0, 2).equals("N:")) {
						name = temp.substring(2);
						String[] names = name.split(";");
						if (names.length >= 2) {
							name = names[1] + " " + names[0];
						}
					}
				}
			}
			showContactCard();
		} else {
			parseVCardWithLibrary();
		}

	}

	private void parseVCardWithLibrary() {
		// Parses text as UTF-8 into VNode trees. A false result is turned into an exception, so
		// any parse problem, or any exception raised while filling fields or building the view,
		// ends in showFallback.
		VCardParser parser = new VCardParser();
		VDataBuilder builder = new VDataBuilder();
		try {
			boolean parsed = parser.parse(text, "UTF-8", builder);
			if (!parsed) {
				throw new VCardException("vCard parser error");
			}

			// Properties of every card node are read in order, so a property that appears again
			// overwrites the earlier value.
			Iterator<VNode> iterator = builder.vNodeList.iterator();
			while (iterator.hasNext()) {
				VNode v = iterator.next();
				Iterator<PropertyNode> pros = v.propList.iterator();
				while (pros.hasNext()) {
					PropertyNode p = pros.next();
					// Same surname;given swap as the 4.0 parser, joined with a space.
					if ("N".equals(p.propName)) {
						name = p.propValue;
						String[] names = name.split(";");
						if (names.length >= 2) {
							name = names[1] + " " + names[0];
						}
					} else if ("FN".equals(p.propName)) {
						fullName = p.propValue;
					} else if ("TEL".equals(p.propName)) {
						// TEL types decide the field, in the order toArray returns them. A single
						// HOME, WORK or CELL type fills that field. With two or more types, only
						// the first two are checked: a FAX and WORK pair in either order goes to
						// fax, then HOME, WORK and CELL are tried in turn. With no type the value
						// goes to telephone. Example: types [CELL, VOICE] fill cellTel.
						Object[] types = p.paramMap_TYPE.toArray();
						if (types.length == 1) {
							if ("HOME".equals(types[0])) {
								homeTel = p.propValue;
							} else if ("WORK".equals(types[0])) {
								workTel = p.propValue;
							} else if ("CELL".equals(types[0])) {
								cellTel = p.propValue;
							}
						} else if (types.length > 1) {
							if (types[0].equals("FAX")
									&& types[1].equals("WORK")
									|| types[1].equals("FAX")
									&& types[0].equals("WORK")) {
								fax = p.propValue;
							} else if ("HOME".equals(types[0])
									|| "HOME".equals(types[1])) {
								homeTel = p.propValue;
							} else if ("WORK".equals(types[0])
									|| "WORK".equals(types[1])) {
								workTel = p.propValue;
							} else if ("CELL".equals(types[0])
									|| "CELL".equals(types[1])) {
								cellTel = p.propValue;
							}
						} else {
							telephone = p.propValue;
						}
					} else if ("EMAIL".equals(p.propName)) {
						Object[] types = p.paramMap_TYPE.toArray();
						if (types.length > 0) {
							email = p.propValue;
						} else {
							email = p.propValue;
						}
					} else if ("URL".equals(p.propName)) {
						url = p.propValue;
					} else if ("ORG".equals(p.propName)) {
						org = p.propValue;
					} else if ("TITLE".equals(p.propName)) {
						title = p.propValue;
					} else if ("ADR".equals(p.propName)) {
						// ADR looks only at the first type: HOME or WORK fill those fields, any
						// other first type leaves all three address fields unchanged, and an
						// untyped ADR fills address.
						Object[] types = p.paramMap_TYPE.toArray();
						if (types.length > 0) {
							if ("HOME".equals(types[0])) {
								homeAddress = p.propValue;
							} else if ("WORK".equals(types[0])) {
								workAddress = p.propValue;
							}
						} else {
							address = p.propValue;
						}
					} else if ("PHOTO".equals(p.propName)) {
						photo = p.propValue;
					} else if ("BDAY".equals(p.propName)) {
						birthday = p.propValue;
					} else if ("NOTE".equals(p.propName)) {
						note = p.propValue;
					}
				}
			}
			showContactCard();
		} catch (Exception e) {
			// Logs the error and shows the raw-text view in place of the contact card.
			e.printStackTrace();
			showFallback();
		}
	}

	/**
	 * 正则.邮箱
	 * */
	public boolean isEmail(String content) {
		String emailPattern = "^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";

		boolean isMatch = Pattern.matches(emailPattern, content);

		return isMatch;
	}

	public boolean isNumeric(String str) {
		// True when the string is one or more digits or underscores, so an empty string gives
		// false.
		String numericPattern = "^[0-9_]+$";

		boolean isMatch = Pattern.matches(numericPattern, str);

		return isMatch;
	}

	private List<String> findUrls(String str) {
		List<String> list = new ArrayList<String>();
		String regex = "((https|http|ftp|rtsp|mms)?://)?(([0-9a-z_!~*'().&=+$%-]+:)?"
				+ "([0-9a-z_!~*'().&=+$%-]+@)?([0-9a-z_!~*'().&=+$%-]))?"
				+ "(\\w+([-.]\\w+)*[/.].\\w+([-.]\\w+)*)([^,; \\r\\n]*)";
		Pattern pattern = Pattern.compile(regex);
		Matcher m = pattern.matcher(str);
		while (m.find()) {
			list.add(m.group());
		}
		return list;
	}

	/**
	 * 不能识别，显示原文
	 */
	private void showFallback() {

		// Saves a history entry with 3 as first argument and the raw text as both content and
		// detail; showContactCard, showUrlList and showBusTicket pass 1, 2 and 4 there instead.
		new HistoryManager().saveHistory(new FMHistoryBarcodeEntity(
				3, text, text, "",
				session, "", -1, "", "", "", ""));

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		// Horizontal padding of 10 dp; the header's text view is hidden, so the header shows only
		// the image and the footer shows the full text.
		mainLayout.setPadding((int) (10 * density), 0, (int) (10 * density), 0);

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout headview = (LinearLayout) inflater.inflate(
				R.layout.url_text_head, null);

		TextView head = (TextView) headview.findViewById(R.id.content);
		head.setVisibility(View.GONE);
		ImageView image = (ImageView) headview.findViewById(R.id.image);
		// The header bitmap is looked up by the MD5 of the text, the same key used for the default
		// session; when none is stored, the load-fail drawable is shown instead.
		headBitmap = HistoryManager.getInstance().loadBitmap(
				FmTmApplication.getInstance().getUtils().getMD5Str(text));
		if (headBitmap == null) {
			headBitmap = imageLoader.getBitmap(R.drawable.wares_load_fail);
			image.setImageBitmap(headBitmap);
		} else {
			image.setImageBitmap(headBitmap);
		}
		mainLayout.addView(headview);

		LinearLayout footer = (LinearLayout) inflater.inflate(
				R.layout.vcard_footer, null);
		TextView footerTxtView = (TextView) footer.findViewById(R.id.text);
		footerTxtView.setText(text);
		mainLayout.addView(footer);
	}

	private void showBusTicket() {
		// Builds a ticket label from a letter plus characters 2 to 7. The first two digits choose
		// the letter: 00 to 25 map to A to Z, and 26 to 51 map to A to Z again. Example:
		// "27123456..." gives "B123456". A value above 51 gives only the six digits, and a prefix
		// that does not parse stays 0 and gives "A".
		String ticket = "";
		int count = 0;
		try {
			count = Integer.parseInt(text.substring(0, 2));
		} catch (Exception e) {

		}

		if (count >= 26 && count <= 51) {
			int index2 = count - 25;
			ticket = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".substring(count - 26, index2)
					+ text.substring(2, 8);
		} else if (count < 26) {
			ticket += "ABCDEFGHIJKLMNOPQRSTUVWXYZ".substring(count, count + 1);
			ticket += text.substring(2, 8);
		} else {
			ticket += text.substring(2, 8);
		}

		String departureTime = "";
		// Hour and minute are taken from 7 to 5 and from 5 to 3 places before the end; for a
		// 144-character input these are positions 137-138 and 139-140. Each part is added with its
		// unit string only when it parses and is in range, so a bad hour still leaves the minute.
		String shour = text.substring(text.length() - 7, text.length() - 5);
		String smin = text.substring(text.length() - 5, text.length() - 3);
		int hour = -1;
		int min = -1;
		try {
			hour = Integer.parseInt(shour);
		} catch (NumberFormatException e) {
		}
		try {
			min = Integer.parseInt(smin);
		} catch (NumberFormatException e) {
		}
		if (hour >= 0 && hour < 24) {
			departureTime = departureTime + shour
					+ getString(R.string.FMTwoDimensionCodeActivity_hour);
		}

		if (min >= 0 && min <= 59) {
			departureTime = departureTime + smin
					+ getString(R.string.FMTwoDimensionCodeActivity_minute);
		}

		// Two type 1 rows, the number and then the departure time, are added to entities and also
		// joined into the history detail saved with 4 as first argument.
		FMVcardEntity ticketNum = new FMVcardEntity(1,
				getString(R.string.FMTwoDimensionCodeActivity_bus_number),
				ticket, getResources().getDrawable(R.drawable.qr_12));

		FMVcardEntity departureTimeEntity = new FMVcardEntity(1,
				getString(R.string.FMTwoDimensionCodeActivity_departure_time),
				departureTime, getResources().getDrawable(R.drawable.qr_13));

		entities.add(ticketNum);
		entities.add(departureTimeEntity);
		String detail = "";

		detail += getString(R.string.FMTwoDimensionCodeActivity_bus_number)
				+ ticket;
		detail += "\n"
				+ getString(R.string.FMTwoDimensionCodeActivity_departure_time)
				+ departureTime;
		new HistoryManager()
				.saveHistory(new FMHistoryBarcodeEntity(
						4, text,
						detail, "", session, "", -1, "", "", "", ""));

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		mainLayout.setPadding((int) (10 * density), 0, (int) (10 * density), 0);

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout headview = (LinearLayout) inflater.inflate(
				R.layout.url_text_head, null);
		ImageView image = (ImageView) headview.findViewById(R.id.image);
		// Same MD5-keyed header lookup and fallback drawable as showFallback.
		headBitmap = HistoryManager.getInstance().loadBitmap(
				FmTmApplication.getInstance().getUtils().getMD5Str(text));
		if (headBitmap == null) {
			headBitmap = imageLoader.getBitmap(R.drawable.wares_load_fail);
			image.setImageBitmap(headBitmap);
		} else {
			image.setImageBitmap(headBitmap);
		}
		mainLayout.addView(headview);

		// Padding rule shared with the other list views: left 10 dp and right 5 dp. The first row
		// gets 12 dp top and 6 bottom, the last row 6 top and 10 bottom, and middle rows 7 and 7.
		// A lone row gets 10 and 10, overriding the first-row case. With the two rows here, the
		// first gets first-row padding and the second last-row padding.
		for (int i = 0; i < entities.size(); i++) {

			FMVcardEntity e = entities.get(i);

			RelativeLayout v = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.vcard_info, null);
			ImageView icon = (ImageView) v.findViewById(R.id.icon);
			TextView title = (TextView) v.findViewById(R.id.title);
			TextView detail2 = (TextView) v.findViewById(R.id.detail);

			ImageView right = (ImageView) v.findViewById(R.id.right);
			icon.setImageDrawable(e.getIcon());
			// Ticket rows show icons but no arrow and get no click listener.
			right.setVisibility(View.GONE);

			title.setText(e.getTitle());
			detail2.setText(e.getDetail());

			if (i == 0) {
				v.setPadding((int) (10 * density), (int) (12 * density),
						(int) (5 * density), (int) (6 * density));
			} else if (i == entities.size() - 1) {
				v.setPadding((int) (10 * density), (int) (6 * density),
						(int) (5 * density), (int) (10 * density));
			} else {
				v.setPadding((int) (10 * density), (int) (7 * density),
						(int) (5 * density), (int) (7 * density));
			}
			if (entities.size() == 1) {
				v.setPadding((int) (10 * density), (int) (10 * density),
						(int) (5 * density), (int) (10 * density));
			}
			mainLayout.addView(v);
		}
		// Adds the huoche layout below the rows, with this activity as the click listener of its
		// huoche view.
		RelativeLayout vs = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.huoche, null);
		RelativeLayout huoche = (RelativeLayout) vs.findViewById(R.id.huoche);
		huoche.setOnClickListener(this);
		mainLayout.addView(vs);
	}

	private void showUrlList() {
		for (int i = 0; i < urls.size(); i++) {

			String url = urls.get(i);
			// Email matches become type 8 rows; everything else becomes a type 9 link row.
			if (isEmail(url)) {
				FMVcardEntity emailvcard = new FMVcardEntity(
						8, "Email:", url,
						getResources().getDrawable(R.drawable.qr_4));
				entities.add(emailvcard);
			} else {
				if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("ftp")
						&& !url.startsWith("rtsp") && !url.startsWith("mms")) {
					url = "http://" + url;
				}

				FMVcardEntity urlvcard = new FMVcardEntity(
						9,
						getString(R.string.FMTwoDimensionCodeActivity_url), url,
						getResources().getDrawable(R.drawable.qr_5));
				entities.add(urlvcard);
			}
		}
		String detail = "";
		// showText calls this only with at least one match, so there is at least one row and one
		// history entry with 2 as first argument is saved. Its detail holds the first one or two
		// rows as title plus value, joined by a newline.
		if (entities.size() == 1) {
			detail += entities.get(0).getTitle() + entities.get(0).getDetail();
			new HistoryManager().saveHistory(new FMHistoryBarcodeEntity(
					2, text, detail, "",
					session, "", -1, "", "", "", ""));
		} else if (entities.size() >= 2) {
			detail += entities.get(0).getTitle() + entities.get(0).getDetail()
					+ "\n" + entities.get(1).getTitle()
					+ entities.get(1).getDetail();

			new HistoryManager().saveHistory(new FMHistoryBarcodeEntity(
					2, text, detail, "",
					session, "", -1, "", "", "", ""));

		}
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout headview = (LinearLayout) inflater.inflate(
				R.layout.url_text_head, null);
		ImageView image = (ImageView) headview.findViewById(R.id.image);
		headBitmap = HistoryManager.getInstance().loadBitmap(
				FmTmApplication.getInstance().getUtils().getMD5Str(text));
		if (headBitmap == null) {
			headBitmap = imageLoader.getBitmap(R.drawable.wares_load_fail);
			image.setImageBitmap(headBitmap);
		} else {
			image.setImageBitmap(headBitmap);
		}
		mainLayout.addView(headview);

		for (int i = 0; i < entities.size(); i++) {

			FMVcardEntity vcardEntity = entities.get(i);

			RelativeLayout vcardInfo = (RelativeLayout) LayoutInflater.from(
					this).inflate(R.layout.vcard_info, null);
			ImageView icon = (ImageView) vcardInfo.findViewById(R.id.icon);
			TextView title = (TextView) vcardInfo.findViewById(R.id.title);
			TextView detail2 = (TextView) vcardInfo.findViewById(R.id.detail);

			ImageView right = (ImageView) vcardInfo.findViewById(R.id.right);
			// Link and email rows hide the icon and show the arrow; a click starts a mail draft
			// for type 8 or opens the link for type 9 through ClickListener.
			icon.setVisibility(View.GONE);
			right.setVisibility(View.VISIBLE);
			title.setText(vcardEntity.getTitle());
			detail2.setText(vcardEntity.getDetail());

			if (i == 0) {
				vcardInfo.setPadding((int) (10 * density),
						(int) (12 * density), (int) (5 * density),
						(int) (6 * density));
			} else if (i == entities.size() - 1) {
				vcardInfo.setPadding((int) (10 * density),
						(int) (6 * density), (int) (5 * density),
						(int) (10 * density));
			} else {
				vcardInfo.setPadding((int) (10 * density),
						(int) (7 * density), (int) (5 * density),
						(int) (7 * density));
			}
			if (entities.size() == 1) {
				vcardInfo.setPadding((int) (10 * density),
						(int) (10 * density), (int) (5 * density),
						(int) (10 * density));
			}
			if (vcardEntity.getType() == 8) {
				vcardInfo.setOnClickListener(new ClickListener(3, vcardEntity
						.getDetail()));
			} else if (vcardEntity.getType() == 9) {
				vcardInfo.setOnClickListener(new ClickListener(2, vcardEntity
						.getDetail()));
			}
			mainLayout.addView(vcardInfo);
		}
		LinearLayout footer = (LinearLayout) inflater.inflate(
				R.layout.vcard_footer, null);
		TextView footerTxtView = (TextView) footer.findViewById(R.id.text);
		footerTxtView.setText(text);
		mainLayout.addView(footer);
	}

	/**
	 * Row click handler holding an action code and the row's value. Code 1 shows a confirm dialog
	 * whose OK button goes to TwoDimensionDialListener, code 2 opens a link, and code 3 starts a
	 * mail draft.
	 */
	class ClickListener implements View.OnClickListener {
		private int actionType;
		String actionValue;
		final FMTwoDimensionCodeActivity outer = FMTwoDimensionCodeActivity.this;

		public ClickListener(int actionType, String actionValue) {
			this.actionType = actionType;
			this.actionValue = actionValue;
		}

		@Override
		public void onClick(View v) {
			if (actionType == 1) {
				// An empty value shows no dialog.
				if (!TextUtils.isEmpty(actionValue)) {

					CustomDialog customDialog = new CustomDialog(
							FMTwoDimensionCodeActivity.this);
					customDialog.setMessage(getString(R.string.FMShopDetailActivity_tel_tip)
							+ actionValue + "?");
					customDialog.addButton(getString(R.string.ok),
							new TwoDimensionDialListener(this));
					customDialog.addButton(getString(R.string.cancel),
							(CustomDialog.OnButtonClickListener) null);
					customDialog.show();

				}
			} else if (actionType == 2) {
				// Records the link in currentUrl before the network check, so it is set even when
				// nothing opens.
				currentUrl = actionValue;

				// Links open only when getNetworkMode is neither 213 nor 212; otherwise a short
				// toast with the home_offline_mode string is shown.
				if (FmTmApplication.getInstance().getNetworkMode() != 213
						&& FmTmApplication.getInstance().getNetworkMode() != 212) {
					// Links containing weixin.qq.com go to whatever app handles ACTION_VIEW for
					// that URI; all others load in WebViewActivity through its "url" extra.
					if (actionValue.contains("weixin.qq.com")) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(actionValue));
						startActivity(intent);
					} else {
						Intent intent = new Intent(
								FMTwoDimensionCodeActivity.this,
								WebViewActivity.class);
						intent.putExtra("url", actionValue);
						startActivity(intent);
					}
				} else {
					Toast.makeText(FMTwoDimensionCodeActivity.this,
							getString(R.string.home_offline_mode),
							Toast.LENGTH_SHORT).show();
				}
			} else if (actionType == 3) {
				// Starts a mailto: draft to the row's address with an empty subject and the whole
				// scanned text as body. setData after setType clears the type, so the intent
				// carries only the mailto URI.
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setType("text/plain");
				intent.setData(Uri.parse("mailto:" + actionValue));
				intent.putExtra(Intent.EXTRA_SUBJECT, "");
				intent.putExtra(Intent.EXTRA_TEXT, text);
				startActivity(intent);
			}
		}

	}

	/**
	 * Turns the parsed fields into rows in a fixed order with these type codes: name 1, full name
	 * 2, telephone 3, work 4, cell 6, fax 7, email 8, URL 9, organization 10, title 11, address
	 * 12, work address 13, photo 15, birthday 16, note 17. Empty or null fields add no row.
	 */
	private void showContactCard() {

		if (!TextUtils.isEmpty(name)) {
			FMVcardEntity nameEntity = new FMVcardEntity(1,
					getString(R.string.FMTwoDimensionCodeActivity_name), name,
					getResources().getDrawable(R.drawable.qr_0));
			entities.add(nameEntity);
		}

		if (!TextUtils.isEmpty(fullName)) {
			FMVcardEntity fullnameEntity = new FMVcardEntity(2,
					getString(R.string.FMTwoDimensionCodeActivity_fname), fullName,
					getResources().getDrawable(R.drawable.qr_0));
			entities.add(fullnameEntity);
		}

		// A single telephone value wins over the MECARD TEL: list; each number in the list becomes
		// its own type 3 row only when telephone is empty.
		if (!TextUtils.isEmpty(telephone)) {
			FMVcardEntity tel = new FMVcardEntity(
					3,
					getString(R.string.FMTwoDimensionCodeActivity_tel),
					telephone, getResources().getDrawable(R.drawable.qr_1));
			entities.add(tel);
		} else {
			if (telNumbers.size() > 0) {
				for (int i = 0; i < telNumbers.size(); i++) {
					String telNum = telNumbers.get(i);
					FMVcardEntity telNumEntity = new FMVcardEntity(
							3,
							getString(R.string.FMTwoDimensionCodeActivity_tel),
							telNum, getResources().getDrawable(R.drawable.qr_1));
					entities.add(telNumEntity);
				}
			}
		}

		if (!TextUtils.isEmpty(workTel)) {
			FMVcardEntity workTelEntity = new FMVcardEntity(
					4,
					getString(R.string.FMTwoDimensionCodeActivity_worktel), workTel,
					getResources().getDrawable(R.drawable.qr_1));
			entities.add(workTelEntity);
		}

		if (!TextUtils.isEmpty(homeTel)) {
		}

		if (!TextUtils.isEmpty(cellTel)) {
			FMVcardEntity cellTelEntity = new FMVcardEntity(
					6,
					getString(R.string.FMTwoDimensionCodeActivity_cell), cellTel,
					getResources().getDrawable(R.drawable.qr_2));
			entities.add(cellTelEntity);
		}

		if (!TextUtils.isEmpty(fax)) {
			FMVcardEntity faxEntity = new FMVcardEntity(
					7,
					getString(R.string.FMTwoDimensionCodeActivity_fax), fax,
					getResources().getDrawable(R.drawable.qr_3));
			entities.add(faxEntity);
		}

		if (!TextUtils.isEmpty(email)) {
			FMVcardEntity emailEntity = new FMVcardEntity(
					8,
					getString(R.string.FMTwoDimensionCodeActivity_email), email,
					getResources().getDrawable(R.drawable.qr_4));
			entities.add(emailEntity);
		}

		if (!TextUtils.isEmpty(url)) {
			FMVcardEntity urlEntity = new FMVcardEntity(
					9,
					getString(R.string.FMTwoDimensionCodeActivity_url), url,
					getResources().getDrawable(R.drawable.qr_5));
			entities.add(urlEntity);
		}

		if (!TextUtils.isEmpty(org)) {
			FMVcardEntity orgEntity = new FMVcardEntity(
					10,
					getString(R.string.FMTwoDimensionCodeActivity_org), org,
					getResources().getDrawable(R.drawable.qr_6));
			entities.add(orgEntity);
		}

		if (!TextUtils.isEmpty(title)) {
			FMVcardEntity titleEntity = new FMVcardEntity(
					11,
					getString(R.string.FMTwoDimensionCodeActivity_title), title,
					getResources().getDrawable(R.drawable.qr_7));
			entities.add(titleEntity);
		}

		if (!TextUtils.isEmpty(address)) {
			FMVcardEntity addressEntity = new FMVcardEntity(
					12,
					getString(R.string.FMTwoDimensionCodeActivity_addr), address,
					getResources().getDrawable(R.drawable.qr_8));
			entities.add(addressEntity);
		}

		if (!TextUtils.isEmpty(workAddress)) {
			FMVcardEntity workAddressEntity = new FMVcardEntity(
					13,
					getString(R.string.FMTwoDimensionCodeActivity_workaddr),
					workAddress, getResources().getDrawable(R.drawable.qr_8));
			entities.add(workAddressEntity);
		}

		if (!TextUtils.isEmpty(homeAddress)) {
		}

		if (!TextUtils.isEmpty(photo)) {
			FMVcardEntity photoEntity = new FMVcardEntity(
					15,
					getString(R.string.FMTwoDimensionCodeActivity_photo), photo,
					getResources().getDrawable(R.drawable.qr_9));
			entities.add(photoEntity);
		}
		if (!TextUtils.isEmpty(birthday)) {
			FMVcardEntity birthdayEntity = new FMVcardEntity(
					16,
					getString(R.string.FMTwoDimensionCodeActivity_bday), birthday,
					getResources().getDrawable(R.drawable.qr_10));
			entities.add(birthdayEntity);
		}
		if (!TextUtils.isEmpty(note)) {
			FMVcardEntity noteEntity = new FMVcardEntity(
					17,
					getString(R.string.FMTwoDimensionCodeActivity_note), note,
					getResources().getDrawable(R.drawable.qr_11));
			entities.add(noteEntity);
		}

		// Detail is the first two rows, or the only row, as title plus value. With no rows it
		// stays null, and the history entry with 1 as first argument is still saved.
		String detail = null;
		if (entities.size() >= 2) {
			detail = entities.get(0).getTitle() + entities.get(0).getDetail()
					+ "\n" + entities.get(1).getTitle()
					+ entities.get(1).getDetail();

		} else if (entities.size() == 1) {
			detail = entities.get(0).getTitle() + entities.get(0).getDetail();
		}

		new HistoryManager().saveHistory(new FMHistoryBarcodeEntity(
				1, text, detail, "",
				session, "", -1, "", "", "", ""));

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayout);

		mainLayout.setPadding((int) (10 * density), 0, (int) (10 * density), 0);

		LayoutInflater inflater = LayoutInflater.from(this);

		// The contact view uses the vcard_head header, whose adduser view sends clicks to onClick,
		// which builds the contact-insert intent.
		LinearLayout headview = (LinearLayout) inflater.inflate(
				R.layout.vcard_head, null);
		ImageView image = (ImageView) headview.findViewById(R.id.image);
		headBitmap = HistoryManager.getInstance().loadBitmap(
				FmTmApplication.getInstance().getUtils().getMD5Str(text));
		if (headBitmap == null) {
			headBitmap = imageLoader.getBitmap(R.drawable.wares_load_fail);
			image.setImageBitmap(headBitmap);
		} else {
			image.setImageBitmap(headBitmap);
		}
		LinearLayout addUser = (LinearLayout) headview
				.findViewById(R.id.adduser);
		addUser.setOnClickListener(this);
		mainLayout.addView(headview);

		for (int i = 0; i < entities.size(); i++) {

			FMVcardEntity vcardEntity = entities.get(i);

			RelativeLayout vcardInfo = (RelativeLayout) LayoutInflater.from(
					this).inflate(R.layout.vcard_info, null);
			ImageView icon = (ImageView) vcardInfo.findViewById(R.id.icon);
			TextView title = (TextView) vcardInfo.findViewById(R.id.title);
			TextView detail2 = (TextView) vcardInfo.findViewById(R.id.detail);

			ImageView right = (ImageView) vcardInfo.findViewById(R.id.right);
			icon.setImageDrawable(vcardEntity.getIcon());
			title.setText(vcardEntity.getTitle());
			detail2.setText(vcardEntity.getDetail());

			if (i == 0) {
				vcardInfo.setPadding((int) (10 * density),
						(int) (12 * density), (int) (5 * density),
						(int) (6 * density));
			} else if (i == entities.size() - 1) {
				vcardInfo.setPadding((int) (10 * density),
						(int) (6 * density), (int) (5 * density),
						(int) (10 * density));
			} else {
				vcardInfo.setPadding((int) (10 * density),
						(int) (7 * density), (int) (5 * density),
						(int) (7 * density));
			}
			if (entities.size() == 1) {
				vcardInfo.setPadding((int) (10 * density),
						(int) (10 * density), (int) (5 * density),
						(int) (10 * density));
			}
			// Types 3, 4, 5 and 6 get an arrow and a confirm dialog for the number, type 8 a mail
			// draft, and types 9 and 15 the link handler, so a photo value is opened as a URL. All
			// other rows get no arrow and no listener.
			int type = vcardEntity.getType();
			if (type == 3
					|| type == 5
					|| type == 4
					|| type == 6) {
				right.setVisibility(View.VISIBLE);
				vcardInfo.setOnClickListener(new ClickListener(1, vcardEntity
						.getDetail()));
			} else if (vcardEntity.getType() == 8) {
				vcardInfo.setOnClickListener(new ClickListener(3, vcardEntity
						.getDetail()));
				right.setVisibility(View.VISIBLE);
			} else if (vcardEntity.getType() == 9
					|| vcardEntity.getType() == 15) {
				vcardInfo.setOnClickListener(new ClickListener(2, vcardEntity
						.getDetail()));
				right.setVisibility(View.VISIBLE);
			} else {
				right.setVisibility(View.GONE);
			}
			mainLayout.addView(vcardInfo);
		}
		LinearLayout footer = (LinearLayout) inflater.inflate(
				R.layout.vcard_footer, null);
		TextView footerTxtView = (TextView) footer.findViewById(R.id.text);
		footerTxtView.setText(text);
		mainLayout.addView(footer);
	}

	/**
	 * Last link passed to a type 2 row click; written by ClickListener.
	 */
	private String currentUrl;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key closes the screen through exit() and is consumed, so the default back
		// handling does not run.
		case KeyEvent.KEYCODE_BACK:
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.scan: {
			// When from is 23 the scan button closes this screen; otherwise it starts
			// FMCaptureActivity with from set to 24 and the SCAN action.
			if (from == 23) {
				exit();
			} else {
				Intent intent = new Intent(this, FMCaptureActivity.class);
				intent.putExtra("from", 24);
				intent.setAction("com.google.zxing.client.android.SCAN");
				startActivity(intent);
			}

		}
			break;
		case R.id.back:
			exit();
			break;
		case R.id.adduser:
			// Each setType replaces the previous type, so the insert intent carries the
			// raw_contact directory type.
			Intent intent = new Intent(Intent.ACTION_INSERT);
			intent.setType("vnd.android.cursor.dir/person");
			intent.setType("vnd.android.cursor.dir/contact");
			intent.setType("vnd.android.cursor.dir/raw_contact");

			String finalName = "";
			// The full name is preferred over the name built from N.
			if(TextUtils.isEmpty(fullName)){
				finalName = name;
			} else {
				finalName = fullName;
			}
			if (!TextUtils.isEmpty(finalName)) {
				intent.putExtra(Intents.Insert.NAME, finalName);
			}

			// The primary phone is the cell number, marked mobile. The secondary is the first
			// non-empty of homeTel, telephone and the last MECARD TEL:, marked home, and the
			// tertiary is workTel, marked work. Example: a MECARD with TEL:1 and TEL:2 and no
			// other numbers fills only the secondary phone, with "2".
			if (!TextUtils.isEmpty(cellTel)) {
				intent.putExtra(Intents.Insert.PHONE, cellTel);
				intent.putExtra(Intents.Insert.PHONE_TYPE,
						Phones.TYPE_MOBILE);
			}
			if (!TextUtils.isEmpty(homeTel)) {
				intent.putExtra(Intents.Insert.SECONDARY_PHONE, homeTel);
				intent.putExtra(Intents.Insert.SECONDARY_PHONE_TYPE,
						Phones.TYPE_HOME);
			} else if (!TextUtils.isEmpty(telephone)) {
				intent.putExtra(Intents.Insert.SECONDARY_PHONE, telephone);
				intent.putExtra(Intents.Insert.SECONDARY_PHONE_TYPE,
						Phones.TYPE_HOME);
			} else if (telNumbers.size() > 0) {
				intent.putExtra(Intents.Insert.SECONDARY_PHONE, telNumbers
						.get(telNumbers.size() - 1));
				intent.putExtra(Intents.Insert.SECONDARY_PHONE_TYPE,
						Phones.TYPE_HOME);
			}
			if (!TextUtils.isEmpty(workTel)) {
				intent.putExtra(Intents.Insert.TERTIARY_PHONE, workTel);
				intent.putExtra(Intents.Insert.TERTIARY_PHONE_TYPE,
						Phones.TYPE_WORK);
			}
			if (!TextUtils.isEmpty(email)) {
				intent.putExtra(Intents.Insert.EMAIL, email);
			}

			// Only one postal address is passed: address, then homeAddress, then workAddress,
			// whichever is non-empty first.
			String postal = null;
			if (!TextUtils.isEmpty(address)) {
				postal = address;
			} else if (!TextUtils.isEmpty(homeAddress)) {
				postal = homeAddress;
			} else if (!TextUtils.isEmpty(workAddress)) {
				postal = workAddress;
			}
			if (!TextUtils.isEmpty(postal)) {
				intent.putExtra(Intents.Insert.POSTAL, postal);
			}
			if (!TextUtils.isEmpty(org)) {
				intent.putExtra(Intents.Insert.COMPANY, org);
			}
			if (!TextUtils.isEmpty(title)) {
				intent.putExtra(Intents.Insert.JOB_TITLE, title);
			}
			if (!TextUtils.isEmpty(note)) {
				intent.putExtra(Intents.Insert.NOTES, note);
			}
			startActivity(intent);
			break;
		}
	}

	@Override
	public void changeSkin() {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Receiver registered in onStart; kept in a field so onStop can unregister the same instance.
	 */
	private BroadcastReceiver receiver;

	@Override
	protected void onStart() {
		super.onStart();
		// A new receiver for the com.albetra.feimaor action is registered on every start, and
		// onStop unregisters the stored one, so each start is paired with the next stop.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.albetra.feimaor");
		receiver = new TwoDimensionBackgroundReceiver(this);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();

		unregisterReceiver(receiver);
	}

}
