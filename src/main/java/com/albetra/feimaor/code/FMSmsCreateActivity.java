/*
 * Builds an SMSTO payload from a phone number and an optional message. Once the number passes a
 * regex, it starts FMCreateResultActivity with the ZXing encode action. onCreate paints the root
 * and content backgrounds, wires both buttons, stores a new SmsHandler in the static handler field
 * and attaches an SmsTextWatcher to the message field. onClick checks for an empty number, then
 * the format, and stops with a toast on the first failure.
 */
package com.albetra.feimaor.code;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.Mobi.fmutils.image.ImageLoader;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.view.MessageToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: FMSmsCreateActivity
 * @Description: 新建类型为短信的二维码
 */
public class FMSmsCreateActivity extends Activity implements View.OnClickListener {

    private EditText numberEdit;
    /**
     * messageEdit, statusView and hintText are package-private, so other classes in this package
     * can reach them.
     */
    EditText messageEdit;
    TextView statusView;
    CharSequence hintText;
    private ImageLoader backgroundLoader;
    /**
     * Initialized at construction, before onCreate, so the application's display metrics must be
     * ready when the activity object is created; screenWidth sizes the home background.
     */
    private int screenWidth = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().widthPixels;
    private float screenDensity = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;
    /**
     * Static: each onCreate overwrites it, so it refers to the handler of the most recently
     * created instance.
     */
    static public Handler handler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feimaor_create_sms_layout);
        backgroundLoader = FeimaorApplication.getInstance().getImageLoader();
        FeimaorApplication.getInstance().addActivity(this);
        
        RelativeLayout rootLayout = (RelativeLayout) this.findViewById(R.id.rootLayout);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(FeimaorApplication.getInstance().getScreenWidth(), FeimaorApplication.getInstance()
                .getScreenHeight()));
        RelativeLayout contentLayout = (RelativeLayout) this.findViewById(R.id.contentLayout);
        Bitmap background = backgroundLoader.loadBitmap(R.drawable.ic_bg_home
                , screenWidth, FeimaorApplication.getInstance().getScreenHeight());
        if (background != null) {
            rootLayout.setBackgroundDrawable(new BitmapDrawable(background));
        }
        
        // Loaded without explicit dimensions, unlike the root background above; a null result
        // leaves the XML background.
        Bitmap contentBg = backgroundLoader.loadBitmap(R.drawable.ic_bg_result);
        if (contentBg  != null) {
            contentLayout.setBackgroundDrawable(new BitmapDrawable(contentBg));
        }
        
        handler = new SmsHandler(this);
        Button backButton = (Button) this.findViewById(R.id.backButton);
        Button nextButton = (Button) this.findViewById(R.id.nextButton);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this); 

        TextView phoneWarning = (TextView) this.findViewById(R.id.textWarning);
        SpannableStringBuilder style2 = new SpannableStringBuilder(getString(R.string.phone_warning_format));
        // Tints index 4, the fifth character, using the same string resource as the telephone
        // screen; the resource needs at least five characters.
        style2.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), 4, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        phoneWarning.setText(style2);
        
        statusView = (TextView) this.findViewById(R.id.status_view);
        numberEdit = (EditText) this.findViewById(R.id.numberEdit);
        // The message field has the id bodyEdit in this layout, and it is the only field given a
        // text watcher.
        messageEdit = (EditText) this.findViewById(R.id.bodyEdit);
        messageEdit.addTextChangedListener(new SmsTextWatcher(this));    
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.backButton:
            FeimaorApplication.getInstance().finishActivity(this);
            break;
        case R.id.nextButton:         
            String phone = numberEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                MessageToast.makeText(this, getString(R.string.null_phone_warning)
                                                       , 0).show();               
                break;
            }
            // Same number pattern as the telephone screen, matched in full: 13812345678 and
            // 0755-1234567 pass, while 123-45 fails.
            Pattern p = Pattern
                    .compile("(\\d{11})|^((\\d{3,8})|(\\d{11,12})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$");
            Matcher m = p.matcher(phone);  
            if (!m.matches()) {
                // Passes 0, the same int value as Toast.LENGTH_SHORT.
                MessageToast.makeText(this, getString(R.string.get_sms_phone_format_error)
                                                      , 0).show();
                break;
            }
            // The message is appended raw after a colon, with no escaping. 13812345678 and hello
            // give SMSTO:13812345678:hello, and an empty message gives SMSTO:13812345678.
            String data = "SMSTO:" + phone;
            String msg = messageEdit.getText().toString();
            if (!TextUtils.isEmpty(msg)) {
                data += (":" + msg);
            }
            Intent intent = new Intent(this, FMCreateResultActivity.class);
            intent.setAction("com.google.zxing.client.android.ENCODE");
            intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
            intent.putExtra("ENCODE_DATA", data);
            // 48 identifies the SMS creator to the result screen.
            intent.putExtra("from", 48);
            startActivity(intent);
            break;
        default:
            break;
        }
    }
}
