/*
 * Collects contact details from a form, checks them, and packs them into one MECARD string for a
 * QR code. onCreate sizes the screen, sets the backgrounds and finds the input fields. onClick
 * then either finishes the screen or builds the string and starts FMCreateResultActivity. That
 * activity gets the ZXing encode action, the string as text data and a "from" value of 49. The two
 * static helpers check phone numbers and escape free-text fields.
 */
package com.albetra.feimaor.code;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.Mobi.fmutils.image.BitmapLoader;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.view.MessageToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FMCardCreateActivity extends Activity implements OnClickListener {
	
	/**
	 * Read once per instance from the application's display metrics; the width sets the width of
	 * the full-screen content container in onCreate.
	 */
	private int screenWidth = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().widthPixels;
	private float density = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;
	private EditText nameInput,  orgInput, titleInput, phone1Input, phone2Input, phone3Input,
						addressInput, emailInput, urlInput;
	private BitmapLoader imageHelper;
	public static Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_card_create);
		String imagePath = Environment.getExternalStorageDirectory()+FeimaorApplication.getInstance().getUtil().getCacheDirName()+"/background/1.jpg";
		Log.e("ImagePath",imagePath);
		imageHelper = FeimaorApplication.getInstance().getImageLoader();
		FeimaorApplication.getInstance().addActivity(this);
		final RelativeLayout viewContainer = (RelativeLayout) findViewById(R.id.content);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, FeimaorApplication.getInstance().getScreenHeight());
		viewContainer.setLayoutParams(lp);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.view);
		Bitmap bm = imageHelper.loadBitmap(R.drawable.pic_bg);
		if (bm != null)
			viewContainer.setBackgroundDrawable(new BitmapDrawable(bm));
		bm = imageHelper.loadBitmap(R.drawable.bg_login_input);
		if (bm != null)
			rl.setBackgroundDrawable(new BitmapDrawable(bm));
		// The field is static, so each new instance replaces the handler the previous one
		// installed.
		handler = new CardCreateHandler(this);
		Button cancel = (Button) findViewById(R.id.btn_left);
		Button ok = (Button) findViewById(R.id.btn_right);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		String text = getString(R.string.card_create_text);
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		// Colours the third character of the title red, so the string resource must be at least
		// three characters long or setSpan throws IndexOutOfBoundsException.
		ssb.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), 2, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		title.setText(ssb);
		nameInput = (EditText) findViewById(R.id.name);
		orgInput = (EditText) findViewById(R.id.org);
		titleInput = (EditText) findViewById(R.id.job_title);
		phone1Input = (EditText) findViewById(R.id.phone1);
		phone2Input = (EditText) findViewById(R.id.phone2);
		phone3Input = (EditText) findViewById(R.id.phone3);
		addressInput = (EditText) findViewById(R.id.address);
		emailInput = (EditText) findViewById(R.id.email);
		urlInput = (EditText) findViewById(R.id.website);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.btn_left:
				FeimaorApplication.getInstance().finishActivity(FMCardCreateActivity.this);
				break;
			case R.id.btn_right:
				String name = nameInput.getText().toString();
				if (TextUtils.isEmpty(name))
				{
					MessageToast.makeText(this, getString(R.string.card_name_error), Toast.LENGTH_SHORT).show();
					return ;
				}
				// Only the name is required. Fields are appended in a fixed order, each ending in
				// ';'. For example, name "Li;Wei" and organisation "Shop" give
				// "MECARD:N:Li\;Wei;ORG:Shop;".
				String encode = "MECARD:N:"+escapeMecard(name)+";";
				String org = orgInput.getText().toString();
				String title = titleInput.getText().toString();
				String phone1 = phone1Input.getText().toString();
				String phone2 = phone2Input.getText().toString();
				String phone3 = phone3Input.getText().toString();
				String address = addressInput.getText().toString();
				String email = emailInput.getText().toString();
				String website = urlInput.getText().toString();
				if (!TextUtils.isEmpty(org))
					encode += "ORG:"+escapeMecard(org)+";";
				if (!TextUtils.isEmpty(title))
					encode += "TIL:"+escapeMecard(title)+";";
				// Each of the three phone fields is checked on its own and adds its own TEL entry.
				// The first invalid one shows its toast and returns, so no code screen opens.
				if (!TextUtils.isEmpty(phone1)) {
					if (!isValidPhone(phone1)) {
						MessageToast.makeText(this, getString(R.string.card_phone1_error), Toast.LENGTH_SHORT).show();
						return ;
					}
					// Phone numbers are appended unescaped; isValidPhone admits only digits and
					// hyphens, so they cannot contain ';'.
					encode += "TEL:"+phone1+";";
				}
				if (!TextUtils.isEmpty(phone2)) {
					if (!isValidPhone(phone2)) {
						MessageToast.makeText(this, getString(R.string.card_phone2_error), Toast.LENGTH_SHORT).show();
						return ;
					}
					encode += "TEL:"+phone2+";";
				}
				if (!TextUtils.isEmpty(phone3)) {
					if (!isValidPhone(phone3)) {
						MessageToast.makeText(this, getString(R.string.card_phone3_error), Toast.LENGTH_SHORT).show();
						return ;
					}
					encode += "TEL:"+phone3+";";
				}
				if (!TextUtils.isEmpty(address))
					encode += "ADR:"+escapeMecard(address)+";";
				if (!TextUtils.isEmpty(email)) {
					// Accepts a local part of letters, digits, '_', '-' and '.', then a dotted
					// domain ending in two to four letters, or a bracketed numeric host. The
					// address is appended unescaped because the pattern admits no ';'.
					Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
					Matcher matcher = pattern.matcher(email);
					if (!matcher.matches())
					{
						MessageToast.makeText(this, getString(R.string.card_email_error), Toast.LENGTH_SHORT).show();
						return ;	
					}
					encode += "EMAIL:"+email+";";
				}
				if (!TextUtils.isEmpty(website)) {
					String regexp = "((https|http|ftp|rtsp|mms)?://)?(([0-9a-z_!~*'().&=+$%-]+:)?([0-9a-z_!~*'().&=+$%-]+@)?([0-9a-z_!~*'().&=+$%-]))?(\\w+([-.]\\w+)*[/.].\\w+([-.]\\w+)*)([^,; \\r\\n]*)";
					Pattern urlPattern = Pattern.compile(regexp);
					Matcher urlMatcher = urlPattern.matcher(website);
					if (!urlMatcher.matches())
					{
						MessageToast.makeText(this, getString(R.string.card_website_error), Toast.LENGTH_SHORT).show();
						return ;
					}
					encode += "URL:"+website+";";
				}
				Intent intent = new Intent(this, FMCreateResultActivity.class);
				intent.setAction("com.google.zxing.client.android.ENCODE");
				intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
				intent.putExtra("ENCODE_DATA", encode);
				intent.putExtra("from", 49);
				startActivity(intent);
				break;
		}
	}
	
	/**
	 * Passes 11 digits, 3 to 8 digits, or hyphenated forms such as "010-12345678",
	 * "010-12345678-123" or "12345678-12". A bare 9, 10 or 12 digit string such as "123456789"
	 * fails every alternative.
	 */
	private static boolean isValidPhone(String mobiles) {

		Pattern p = Pattern
				.compile("(\\d{11})|^((\\d{3,8})|(\\d{11,12})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$");

		Matcher m = p.matcher(mobiles);

		return m.matches();
	}

	private static String escapeMecard(String value) {
		// Backslashes are doubled before semicolons are escaped, so the added backslashes are not
		// doubled again. For example, "a;b\c" becomes "a\;b\\c".
		return value.replace("\\", "\\\\").replace(";", "\\;");
	}
}
