/*
 * Lets the user turn clipboard text into a QR code. onCreate pre-fills an editor with the current
 * clipboard text, capped at 200 characters, and shows how many characters remain. On confirm,
 * onClick sends the edited text to FMCreateResultActivity with the ZXing encode action, text data
 * and a "from" value of 51.
 */
package com.albetra.feimaor.code;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

public class FMClipBoardCreateActivity extends Activity implements OnClickListener {
	
	CharSequence clipText;
	EditText contentEdit;
	TextView countView;
	private BitmapLoader imageHelper;
	public static Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_clipboard_create);
		imageHelper = FeimaorApplication.getInstance().getImageLoader();
		FeimaorApplication.getInstance().addActivity(this);
		RelativeLayout viewContainer = (RelativeLayout) findViewById(R.id.content);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FeimaorApplication.getInstance().getScreenWidth(),FeimaorApplication.getInstance().getScreenHeight());
		viewContainer.setLayoutParams(lp);
		Bitmap bm = imageHelper.loadScaledBitmap(R.drawable.pic_bg,
				FeimaorApplication.getInstance().getScreenWidth(),
				FeimaorApplication.getInstance().getScreenHeight());
		if (bm != null)
			viewContainer.setBackgroundDrawable(new BitmapDrawable(bm));
		// Static field, so each new instance replaces the handler the previous one installed.
		handler = new ClipBoardHandler(this);
		Button cancel = (Button) findViewById(R.id.btn_left);
		Button ok = (Button) findViewById(R.id.btn_right);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		String text = getString(R.string.clipboard_create_text);
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		// Colours the sixth character of the title red, so the string resource needs at least six
		// characters.
		ssb.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), 5, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		title.setText(ssb);
		contentEdit = (EditText) findViewById(R.id.edit);
		String content = "";
		ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// getText can be null when the clipboard holds no text; content then stays "" and the
		// counter shows "200/200".
		if (clip.getText() != null)
			content = clip.getText().toString();
		// For example, 250 copied characters are cut to the first 200 and the counter reads
		// "0/200", while 30 characters give "170/200".
		if (content.length() > 200)
			content = content.substring(0, 200);
		int remains = 200 - content.length();
		countView = (TextView) findViewById(R.id.count);
		countView.setText(remains + "/200");
		contentEdit.setText(content);
		// The watcher is added after setText, so filling in the clipboard text does not fire it.
		contentEdit.addTextChangedListener(new ClipTextWatcher(this));
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.btn_left:
				FeimaorApplication.getInstance().finishActivity(FMClipBoardCreateActivity.this);
				break;
			case R.id.btn_right:
				// This local shadows the field of the same name, which this method leaves
				// unchanged.
				String clipText = contentEdit.getText().toString();
				// Only zero-length text is rejected; whitespace-only text passes TextUtils.isEmpty
				// and is encoded as it is.
				if (TextUtils.isEmpty(clipText))
				{
					MessageToast.makeText(this, getString(R.string.clipboard_empty_error), Toast.LENGTH_SHORT).show();
					return ;
				}
				Intent intent = new Intent(this, FMCreateResultActivity.class);
				intent.setAction("com.google.zxing.client.android.ENCODE");
				intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
				intent.putExtra("ENCODE_DATA", clipText);
				intent.putExtra("from", 51);
				startActivity(intent);
				break;
		}
	}
}
