/*
 * Shows the QR code for the ENCODE_DATA extra through the inherited EncodeActivity, using
 * setColors, setSize and getBitmap. A palette recolours the code, and the screen can save it to
 * the gallery or share it. The "from" extra chooses the detail rows. With 50 the data is split
 * into recipient, subject and body, and the send button shares the image. With 48 it is split on
 * ':' into phone and message, and the button opens an SMS composer. Any other value hides the
 * details. Each setColors or setSize call is followed by a fresh getBitmap call. Shared PNGs go to
 * a temp directory that onDestroy empties and removes.
 */
package com.albetra.feimaor.code;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.Mobi.fmutils.image.BitmapLoader;
import com.google.zxing.client.android.encode.EncodeActivity;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.view.CustomMenusView;
import com.albetra.feimaor.view.HorizontalListView;
import com.albetra.feimaor.view.MessageToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FMCreateResultActivity extends EncodeActivity implements OnClickListener,
																OnItemClickListener {

	private BitmapLoader imageHelper;
	private HorizontalListView colorList;
	/**
	 * Opaque ARGB palette indexed by the position clicked in the colour list, so that position
	 * must stay below eight.
	 */
	int[] colors = {0xffff0000, 0xff9000ff, 0xff0060ff, 0xff06ff00, 0xffffc600,
					0xff000000, 0xff00e4d1, 0xffd25656};
	float density = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;
	int screenWidth = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().widthPixels;
	/**
	 * The "from" extra, read in onCreate; it chooses the detail rows there and the send action in
	 * onClick.
	 */
	private int sourceType;
	ImageView qrImageView, leftIcon, rightIcon;
	private String encodeData,tempDir;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_create_result);
		imageHelper = FeimaorApplication.getInstance().getImageLoader();
		FeimaorApplication.getInstance().addActivity(this);
		// Holds the PNGs written by shareImage; it is created here if absent and deleted in
		// onDestroy.
		tempDir = FeimaorApplication.getInstance().getAppDir()+File.separator+"temp";
		File localfile = new File(tempDir);
		if (!localfile.exists())
			localfile.mkdirs();
		RelativeLayout viewContainer = (RelativeLayout) findViewById(R.id.content);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FeimaorApplication.getInstance().getScreenWidth(),FeimaorApplication.getInstance().getScreenHeight());
		viewContainer.setLayoutParams(lp);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.view);
		Bitmap bm = imageHelper.loadScaledBitmap(R.drawable.pic_bg,
				screenWidth,
				FeimaorApplication.getInstance().getScreenHeight());
		if (bm != null)
			viewContainer.setBackgroundDrawable(new BitmapDrawable(bm));
		bm = imageHelper.loadBitmap(R.drawable.bg_login_input);
		if (bm != null)
			rl.setBackgroundDrawable(new BitmapDrawable(bm));
		List<String> list = new ArrayList<String>();
		list.add(getString(R.string.history_tab_all));
		list.add(getString(R.string.history_tab_history));
		list.add(getString(R.string.history_tab_mine));
		CustomMenusView cmv = (CustomMenusView) findViewById(R.id.menus);
		cmv.setMenusText(list, 0);
		cmv.setOnClickListener(new MenuItemClickListener(this));
		Intent intent = getIntent();
		sourceType = intent.getIntExtra("from", 0);
		encodeData = intent.getStringExtra("ENCODE_DATA");
		Button cancel = (Button) findViewById(R.id.btn_left);
		Button ok = (Button) findViewById(R.id.btn_send);
		leftIcon = (ImageView) findViewById(R.id.text_color_icon);
		rightIcon = (ImageView) findViewById(R.id.bg_color_icon);
		LinearLayout saveClick = (LinearLayout) findViewById(R.id.condition_share);
		LinearLayout shareClick = (LinearLayout) findViewById(R.id.condition_share_friend);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
		leftIcon.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
		saveClick.setOnClickListener(this);
		shareClick.setOnClickListener(this);
		setColors(Color.BLACK);
		// The code is drawn at 65.625% of the screen width with no margin. On a 720 px screen that
		// is (int)472.5 = 472 px.
		setSize((int)(screenWidth*(1-0.34375f)), 0);
		qrImageView = (ImageView) findViewById(R.id.image);
		// The image view gets the same square size as the bitmap from setSize above.
		qrImageView.setLayoutParams(new RelativeLayout.LayoutParams((int)(screenWidth*(1-0.34375f)), (int)(screenWidth*(1-0.34375f))));
		qrImageView.setImageBitmap(getBitmap());
		TextView date = (TextView) findViewById(R.id.time);
		TextView contentText = (TextView) findViewById(R.id.content_text);
		date.setText(FeimaorApplication.getInstance().formatTime());
		contentText.setText(encodeData);
		colorList = (HorizontalListView) findViewById(R.id.hsroll);
		// Palette strip: 80 dp high, 10 dp side margins and 15 dp padding, so 160 px high at
		// density 2.
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(density*80));
		lParams.setMargins((int)(density*10), 0, (int)(density*10), 0);
		colorList.setPadding((int)(density*15), 0, (int)(density*15), 0);
		colorList.setLayoutParams(lParams);
		colorList.setAdapter(new ColorListAdapter(this));
		colorList.setOnItemClickListener(this);
		colorList.setOnScrollListener(new ScrollStateListener(this));
		LinearLayout ll = (LinearLayout) findViewById(R.id.content_list);
		if (sourceType == 50)
		{
			ok.setVisibility(View.VISIBLE);
			ok.setText(getString(R.string.card_message));
			// Splits at a ';' that precedes SUB: or BODY:, or at a final ';'. For example,
			// "MATMSG:TO:x;SUB:Hi;BODY:Yo;" gives ["MATMSG:TO:x", "SUB:Hi", "BODY:Yo"]; split
			// drops the trailing empty piece.
			String[] tmpList = encodeData.split(";(?=SUB:|BODY:)|;$");
			// Adding 10 skips the ten characters of "MATMSG:TO:" to leave the recipient.
			String phone = tmpList[0].substring(tmpList[0].indexOf("MATMSG:TO:")+10);
			String title = "", content = "";
			// With two parts the second is read as the subject. With three or more, the second is
			// the subject and the third is the body.
			if (tmpList.length==2) {
				title = tmpList[1].substring(tmpList[1].indexOf("SUB:")+4);
			}
			else if (tmpList.length>=3)
			{
				title = tmpList[1].substring(tmpList[1].indexOf("SUB:")+4);
				content = tmpList[2].substring(tmpList[2].indexOf("BODY:")+5);
			}
			for (int i=0;i<tmpList.length;i++)
			{
				RelativeLayout rlContainer = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.display_item, null);
				ImageView item_left = (ImageView) rlContainer.findViewById(R.id.left);
				TextView key = (TextView) rlContainer.findViewById(R.id.key);
				TextView value = (TextView) rlContainer.findViewById(R.id.value);
				// The first row uses the closed background bg_create_ul when there is no subject
				// or body. Otherwise it uses bg_create_u so that later rows continue it.
				if (i==0)
				{
					if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content))
						rlContainer.setBackgroundResource(R.drawable.bg_create_ul);
					else rlContainer.setBackgroundResource(R.drawable.bg_create_u);
					item_left.setImageResource(R.drawable.ic_create_phone);
					key.setText(getString(R.string.card_phone));
					value.setText(phone);
				}
				else if (i==1)
				{
					if (TextUtils.isEmpty(title)) {
						rlContainer.setBackgroundResource(R.drawable.bg_create_d);
						if (!TextUtils.isEmpty(content)) {
							item_left.setImageResource(R.drawable.ic_create_text);
							key.setText(getString(R.string.card_content));
							value.setText(content);
						}
					}
					else {
						if (TextUtils.isEmpty(content))
							rlContainer.setBackgroundResource(R.drawable.bg_create_d);
						else rlContainer.setBackgroundResource(R.drawable.bg_create_ujn);
						item_left.setImageResource(R.drawable.ic_create_name);
						key.setText(getString(R.string.card_title));
						value.setText(title);
					}
				}
				else if (i==2) {
					rlContainer.setBackgroundResource(R.drawable.bg_create_d);
					if (!TextUtils.isEmpty(content)) {
						item_left.setImageResource(R.drawable.ic_create_text);
						key.setText(getString(R.string.card_content));
						value.setText(content);
					}
				}
				ll.addView(rlContainer);
				// Adds a dashed divider after every row but the last. For example, three parts
				// give dividers after rows 0 and 1.
				if (i!=(tmpList.length-1) && tmpList.length!=1) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins((int)(density*18), 0, (int)(density*18), 0);
					ImageView view = new ImageView(this);
					view.setBackgroundResource(R.drawable.bg_create_dashebn);
					ll.addView(view);
				}
			}
		}
		else if (sourceType == 48)
		{
			ok.setVisibility(View.VISIBLE);
			ok.setText(getString(R.string.send_text));
			// The limit of 3 keeps any colons inside the message. For example, "P:555:hi:there"
			// gives ["P", "555", "hi:there"].
			String[] tmpList = encodeData.split(":", 3);
			String phone = tmpList[1];
			String message = "";
			if (tmpList.length>=3)
				message = tmpList[2];
			// Runs one time fewer than there are parts, skipping the leading token. Three parts
			// show the phone and message rows; two parts show only the phone row.
			for (int i=0;i<tmpList.length-1;i++)
			{
				RelativeLayout rlContainer = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.display_item, null);
				ImageView item_left = (ImageView) rlContainer.findViewById(R.id.left);
				TextView key = (TextView) rlContainer.findViewById(R.id.key);
				TextView value = (TextView) rlContainer.findViewById(R.id.value);
				if (i==0)
				{
					if (TextUtils.isEmpty(message))
						rlContainer.setBackgroundResource(R.drawable.bg_create_ul);
					else rlContainer.setBackgroundResource(R.drawable.bg_create_u);
					item_left.setImageResource(R.drawable.ic_sms_phone);
					key.setText(getString(R.string.sms_phone));
					value.setText(phone);
				}
				else if (i==1)
				{
					rlContainer.setBackgroundResource(R.drawable.bg_create_d);
					item_left.setImageResource(R.drawable.ic_sms_detail);
					key.setText(getString(R.string.sms_message));
					value.setText(message);
				}
				ll.addView(rlContainer);
				// A divider appears only between the phone and message rows, that is, after row 0
				// when there are three parts.
				if (i!=(tmpList.length-2) && tmpList.length != 2) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins((int)(density*18), 0, (int)(density*18), 0);
					ImageView view = new ImageView(this);
					view.setBackgroundResource(R.drawable.bg_create_dashebn);
					ll.addView(view);
				}
			}
		}
		else 
		{
			ok.setVisibility(View.GONE);
			TextView contentTitle = (TextView) findViewById(R.id.content_title);
			contentTitle.setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long id) {
		// Recolours with the clicked palette entry and redraws the code at its current size.
		setColors(colors[index]);
		qrImageView.setImageBitmap(getBitmap());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.btn_left:
				FeimaorApplication.getInstance().finishActivity(FMCreateResultActivity.this);
				break;
			case R.id.btn_send:
				if (sourceType == 48)
					sendSms();
				else if (sourceType == 50)
					shareImage();
				break;
			case R.id.condition_share:
				// The side length is taken from the current bitmap. The gallery copy is rendered
				// with a margin of (screenWidth - side) / 2, which is 124 for 720 and 472. The
				// margin is reset to 0 after saving.
				int squareSideLength = getBitmap().getWidth();
				int margin = (screenWidth-squareSideLength)/2;
				setSize(squareSideLength, margin);
				// insertImage returns null when it fails; TextUtils.isEmpty treats null as empty,
				// so that case shows the failure toast.
				if (TextUtils.isEmpty(MediaStore.Images.Media
					.insertImage(getContentResolver(), getBitmap(), "", "")))
					MessageToast.makeText(this, getString(R.string.save_creation_failed), Toast.LENGTH_SHORT).show();
				else {
					try {
						// Asks the media scanner to rescan the camera folder. Newer platform
						// versions reject this protected broadcast with a SecurityException, which
						// is ignored because the insert has already succeeded.
						sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED",
								Uri.parse("file://"+Environment.getExternalStorageDirectory()
								+File.separator+"DCIM"+File.separator+"Camera")));
					} catch (SecurityException e) {
						// insertImage has already added the image to the media store.
					}
					MessageToast.makeText(this, getString(R.string.save_creation_success), Toast.LENGTH_SHORT).show();
				}
				setSize(squareSideLength, 0);
				break;
			case R.id.condition_share_friend:
				// Two share choices are handled by ShareDialogClickListener. The cancel button has
				// no listener, so it only dismisses the dialog.
				String[] data = new String[]{getString(R.string.share_image_text),getString(R.string.share_image_email)};
				new AlertDialog.Builder(this).setTitle(getString(R.string.share_image_title))
							.setPositiveButton(getString(R.string.cancel), null)
							.setItems(data, new ShareDialogClickListener(this)).create().show();
				break;
		}
	}
	
	final void sendSms()
	{
		Intent intent;
		// Opens an SMS composer with no recipient and the whole encoded string as its body. Any
		// failure, including having no app for the intent, shows a toast.
		try {
			Uri uri = Uri.parse("smsto:");
			intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", encodeData);
			startActivity(intent);
		} catch (Exception e) {
			MessageToast.makeText(this, getString(R.string.sms_send_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	final void shareImage()
	{
		// For source 50 this parses the data in the same way as onCreate. Otherwise the whole
		// string becomes the shared text.
		String[] tmpList = encodeData.split(";(?=SUB:|BODY:)|;$");
		String phone = "", title = "", content = "";
		if (sourceType == 50)
		{
			phone = tmpList[0].substring(tmpList[0].indexOf("MATMSG:TO:")+10);
			if (tmpList.length==2) {
				title = tmpList[1].substring(tmpList[1].indexOf("SUB:")+4);
			}
			else if (tmpList.length>=3)
			{
				title = tmpList[1].substring(tmpList[1].indexOf("SUB:")+4);
				content = tmpList[2].substring(tmpList[2].indexOf("BODY:")+5);
			}
		}
		else
			content = encodeData;
		// The file is named from the application's timestamp format, inside the temp directory
		// that onDestroy clears.
		String imagePath = tempDir+File.separator+FeimaorApplication.getInstance().formatTimestamp()+".png";
		FeimaorApplication.getInstance().saveBitmap(imagePath, getBitmap());
		File file = new File(imagePath);
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra("subject", file.getName());
        intent.putExtra("body", "android123 - email sender");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setType("application/octet-stream");// any file type
        // The MATMSG recipient becomes the email recipient, and empty parts are left out of the
        // intent.
        if (!TextUtils.isEmpty(phone))
        	intent.putExtra(Intent.EXTRA_EMAIL, new String[]{phone});
        if (!TextUtils.isEmpty(title))
        	intent.putExtra(Intent.EXTRA_SUBJECT, title);
        if (!TextUtils.isEmpty(content))
        	intent.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(Intent.createChooser(intent, getString(R.string.save_creation)));
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Files are deleted before the directory because File.delete only removes an empty
		// directory. Nested directories are not walked.
		File localfile = new File(tempDir);
		if (localfile.exists())
		{
			File files[] = localfile.listFiles();
			for (int i=0;i<files.length;i++)
			{
				File tempFile = files[i];
				if (tempFile.exists())
					tempFile.delete();
			}
			localfile.delete();
		}
	}
}
