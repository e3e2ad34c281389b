/*
 * Displays a QR code for the text passed in the ENCODE_DATA extra, lets the user recolour it and
 * offers save, email and SMS sharing. onCreate prepares a cache directory, reads the from and
 * ENCODE_DATA extras and sizes the image. It then fills a horizontal list of colour circles and
 * draws the first code in black. The inherited encode method renders from the shared qrSize and
 * qrColor fields, which colour taps update before re-encoding. Email sharing writes a PNG into the
 * cache directory, and onDestroy empties and removes that directory.
 */
package com.albetra.code;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.Mobi.fmutils.image.BitmapHelper;
import com.google.zxing.client.android.encode.EncodeActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.util.BitmapUtil;
import com.albetra.view.HorizontalListView;
import com.albetra.view.MiddleMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FMCreateResultActivity extends EncodeActivity implements AdapterView.OnItemClickListener {

	ImageView layoutImage;
	ImageView leftView;
	ImageView rightView;
	/**
	 * Side length in pixels passed to encode; onCreate sets it to 65.625% of the screen width, so
	 * a width of 1080 gives 708 after the int cast.
	 */
	int qrSize;
	/**
	 * Palette as ARGB ints; list position i maps to colors[i], so its length is also the adapter's
	 * item count.
	 */
	int[] colors = { Color.RED, -7339777, -16752385, -16318720, -14848, Color.BLACK, -16718639, -2992554 };
	private String encodeData;
	private int qrColor;
	private BitmapHelper qrCache;
	private HorizontalListView colorList;
	/**
	 * These initializers read the application singleton when the activity object is constructed,
	 * before onCreate runs.
	 */
	private float density = FmTmApplication.getInstance().getScreenDensity();
	int screenWidth = FmTmApplication.getInstance().getScreenWidth();
	private int screenHeight = FmTmApplication.getInstance().getScreenHeight();
	/**
	 * Value of the from extra, 0 when absent; only 50 makes shareEmail parse the data as MATMSG.
	 */
	private int fromType;
	private String cacheDir;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_result);
		qrCache = FmTmApplication.getInstance().getBitmapCache();
		FmTmApplication.getInstance().addActivity(this);
		cacheDir = FmTmApplication.getInstance().getCreateResultDir();
		// The directory is created here if missing because shareEmail writes its PNG into it and
		// onDestroy deletes it.
		File file = new File(cacheDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		RelativeLayout main = (RelativeLayout) findViewById(R.id.main);
		main.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));

		List<String> menuList = new ArrayList<String>();
		menuList.add(getString(R.string.big));
		menuList.add(getString(R.string.middle));
		menuList.add(getString(R.string.small));
		MiddleMenu middleMenu = (MiddleMenu) findViewById(R.id.middle_menu);
		middleMenu.setText(menuList);
		middleMenu.setOnItemClick(new QrSizeMenuListener(this));
		Intent intent = getIntent();
		fromType = intent.getIntExtra("from", 0);
		encodeData = intent.getStringExtra("ENCODE_DATA");
		leftView = (ImageView) findViewById(R.id.left);
		rightView = (ImageView) findViewById(R.id.right);
		qrColor = Color.BLACK;
		qrSize = (int) (screenWidth * 0.65625);

		layoutImage = (ImageView) findViewById(R.id.image_view);
		// The image view gets the same square side as qrSize.
		layoutImage.setLayoutParams(new RelativeLayout.LayoutParams((int) (screenWidth * 0.65625), (int) (screenWidth * 0.65625)));

		((TextView) findViewById(R.id.result)).setText(encodeData);

		colorList = (HorizontalListView) findViewById(R.id.list);
		// The 80dp row holds 50dp circles below a 15dp top margin; density converts dp to pixels.
		android.widget.RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (80 * density));
		colorList.setPadding((int) (15 * density), 0, (int) (15 * density), 0);
		colorList.setLayoutParams(param);
		colorList.setAdapter(new ColorAdapter());
		colorList.setOnItemClickListener(this);
		colorList.setOnScrollListener(new HorizontalScrollListener(this));
		LinearLayout detail = (LinearLayout) findViewById(R.id.detailLayout);
		setMiddleView(FmTmApplication.getInstance().createTitleView("\u751f\u6210\u7ed3\u679c"));
		// The first render runs only after every view is bound, using the default black and the
		// width-based size.
		encodeQr();
	}

	@Override
	public void changeSkin() {

	}

	/**
	 * Single entry point to rendering: it passes the current size and colour fields to the
	 * inherited encode.
	 */
	final void encodeQr() {
		encode(qrSize, qrColor);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used directly as the palette index, since the adapter's getItem and
		// getItemId carry no data.
		qrColor = colors[position];
		encodeQr();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			exit();
			break;
		case R.id.menu_share:
			// A null result from share(false) shows the save-failure toast; any other result shows
			// the success toast.
			if (share(false) == null) {
				Toast.makeText(this, getString(R.string.FMCreateResultActivity_save_fail), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getString(R.string.FMCreateResultActivity_save_success), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.menu_encode:
			String[] transpond = { getString(R.string.FMCreateResultActivity_email_transpond), getString(R.string.FMCreateResultActivity_sms_transpond) };
			new AlertDialog.Builder(this).setTitle(getString(R.string.FMCreateResultActivity_transpond)).setPositiveButton(getString(R.string.cancel), null)
					.setItems(transpond, new ResultDialogClickListener(this)).create().show();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	final void shareSms() {
		try {
			// An smsto: URI with no number opens an SMS composer with the data prefilled; any
			// exception, such as no app to handle it, becomes a toast.
			Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			sms.putExtra("sms_body", encodeData);
			startActivity(sms);
		} catch (Exception e) {
			Toast.makeText(FMCreateResultActivity.this, getString(R.string.FMCreateResultActivity_nonsupport_sms), Toast.LENGTH_SHORT).show();
		}
	}

	final void shareEmail() {
		// For from 50 the data is read as MATMSG. "MATMSG:TO:x;SUB:Hi;BODY:Yo;" splits at the ";"
		// before SUB: and BODY: and at the last one into three parts giving x, Hi and Yo, so a ";"
		// inside the subject or body stays.
		String[] data = encodeData.split(";(?=SUB:|BODY:)|;$");
		String mailto = null;
		String subject = null;
		String body = null;
		if (fromType == 50) {
			mailto = data[0].substring(data[0].indexOf("MATMSG:TO:") + 10);
			// One part yields only a recipient, two parts add a subject, and three or more add a
			// body taken from the third part.
			if (data.length == 2) {
				subject = data[1].substring(data[1].indexOf("SUB:") + 4);
			} else if (data.length >= 3) {
				subject = data[1].substring(data[1].indexOf("SUB:") + 4);
				body = data[2].substring(data[2].indexOf("BODY:") + 5);
			}
		} else {
			// Other sources send the full data string as the body, with no recipient or subject.
			body = encodeData;
		}
		// The file name comes from the application's current-time string, so each email share
		// writes a separate PNG.
		String filePath = cacheDir + File.separator + FmTmApplication.getInstance().getNowTimeString() + ".png";
		BitmapUtil.save(filePath, share(true));
		File file = new File(filePath);
		Intent emailInt = new Intent(Intent.ACTION_SEND);
		emailInt.putExtra("subject", file.getName());
		emailInt.putExtra("body", "android123 - email sender");
		emailInt.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		emailInt.setType("application/octet-stream");
		// Empty parsed values add no extra, so the mail app leaves those fields blank.
		if (!TextUtils.isEmpty(mailto)) {
			String[] receiver = { mailto };
			emailInt.putExtra(android.content.Intent.EXTRA_EMAIL, receiver);
		}
		if (!TextUtils.isEmpty(subject)) {
			emailInt.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		}
		if (!TextUtils.isEmpty(body)) {
			emailInt.putExtra(android.content.Intent.EXTRA_TEXT, body);
		}
		startActivity(Intent.createChooser(emailInt, getString(R.string.FMCreateResultActivity_change_email)));
	}

	@Override
	public void onDestroy() {
		// Removes itself from the application's activity list only when finishing, not when the
		// activity is destroyed for recreation.
		if (isFinishing()) {
			FmTmApplication.getInstance().removeActivity(this);
		}
		super.onDestroy();
		// Runs on every destroy: it deletes each file in the cache directory and then the
		// directory itself; onCreate recreates it.
		File file = new File(cacheDir);
		if (file.exists()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				if (f.exists()) {
					f.delete();
				}
			}
			file.delete();
		}
	}

	/**
	 * Draws one 50dp coloured circle per palette entry, building a fresh view on each call.
	 */
	class ColorAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return colors.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout layout = new LinearLayout(FMCreateResultActivity.this);
			ImageView image = new ImageView(FMCreateResultActivity.this);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) (50 * density), (int) (50 * density));
			image.setLayoutParams(param);

			ShapeDrawable eRingDraw = new ShapeDrawable(new OvalShape());
			eRingDraw.setIntrinsicWidth((int) (50 * density));
			eRingDraw.setIntrinsicHeight((int) (50 * density));
			// Splitting the int into alpha, red, green and blue and recombining them with
			// Color.argb gives back the same colour value.
			eRingDraw.getPaint().setColor(Color.argb((colors[position] >> 24) & 0xff, (colors[position] >> 16) & 0xff, (colors[position] >> 8) & 0xff, colors[position] & 0xff));
			image.setImageDrawable(eRingDraw);
			// Margins scale with density; at density 2 the first circle gets 30px left and 20px
			// right, middle ones 0 and 20, and the last 0 and 30, all with 30px on top.
			if (position == 0) {
				param.setMargins((int) (15 * density), (int) (15 * density), (int) (10 * density), 0);
			} else if (position == colors.length - 1) {
				param.setMargins(0, (int) (15 * density), (int) (15 * density), 0);
			} else {
				param.setMargins(0, (int) (15 * density), (int) (10 * density), 0);
			}
			layout.addView(image);
			return layout;
		}
	}
}
