/*
 * Builds a MATMSG e-mail payload from an address, an optional subject and an optional body. Once
 * the address passes a regex, it starts FMCreateResultActivity with the ZXing encode action.
 * onCreate lays out two backgrounds, wires the buttons, stores a new EmailHandler in the static
 * handler field and attaches an EmailTextWatcher to the body field. onClick validates in order,
 * first for an empty address and then for the format, and any failure shows a toast and stops
 * before an Intent is built.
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
 * @ClassName: FMEmailCreateActivity
 * @Description: 创建Email二维码
 */
public class FMEmailCreateActivity extends Activity implements View.OnClickListener {

    private EditText addressEdit;
    private EditText subjectEdit;
    /**
     * bodyEdit, statusView and hintText are package-private, so other classes in this package can
     * reach them; this class itself only assigns bodyEdit and statusView.
     */
    EditText bodyEdit;
    TextView statusView;
    CharSequence hintText;
    private ImageLoader backgroundLoader;
    /**
     * Field initializers run when the activity object is constructed, before onCreate, so the
     * application instance and its display metrics must already be available then.
     */
    private int screenWidth = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().widthPixels;
    private float screenDensity = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;
    
    /**
     * Static, so it holds the handler of whichever instance ran onCreate last, and it stays set
     * after that activity is destroyed.
     */
    static public Handler handler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feimaor_create_email_layout);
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
        
        Bitmap contentBg = backgroundLoader.loadBitmap(R.drawable.ic_bg_result);
        if (contentBg  != null) {
            contentLayout.setBackgroundDrawable(new BitmapDrawable(contentBg));
        }
        handler = new EmailHandler(this);
        Button backButton = (Button) this.findViewById(R.id.backButton);
        Button nextButton = (Button) this.findViewById(R.id.nextButton);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        TextView addressWaring = (TextView) this.findViewById(R.id.textWarning);
        SpannableStringBuilder style2 = new SpannableStringBuilder(getString(R.string.email_warning_format));
        // Colors the fifth character (index 4) red; the resource must have at least five
        // characters.
        style2.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), 4, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        addressWaring.setText(style2);
        
        statusView = (TextView) this.findViewById(R.id.status_view);
        addressEdit = (EditText) this.findViewById(R.id.createEmail);
        subjectEdit = (EditText) this.findViewById(R.id.subjectEdit);
        bodyEdit = (EditText) this.findViewById(R.id.bodyEdit);
        bodyEdit.addTextChangedListener(new EmailTextWatcher(this));
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Backslashes are doubled before semicolons are escaped; reversing the order would double the
     * backslash added before each semicolon. Example: a;b\c becomes a\;b\\c.
     */
    private static String escapeMatmsg(String value) {
        return value.replace("\\", "\\\\").replace(";", "\\;");
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.backButton:
            FeimaorApplication.getInstance().finishActivity(this);
            break;
        case R.id.nextButton:
                
            String address = addressEdit.getText().toString();                       
            
            if (TextUtils.isEmpty(address)) {
                MessageToast.makeText(this, getString(R.string.null_address_warning)
                              , 0).show();                
                break;
            }
            Pattern p = Pattern
                    .compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
            Matcher m = p.matcher(address);       
            if (!m.matches()) {
                MessageToast.makeText(this, getString(R.string.address_format_error)
                                                   , 0).show();
                break;
            }
            // The address is not escaped; the regex above already rules out semicolons and
            // backslashes in it.
            String data = "MATMSG:TO:" + address + ";";
            String subject = subjectEdit.getText().toString();
            String body = bodyEdit.getText().toString();
            if (!TextUtils.isEmpty(subject)) {
                data += "SUB:" + escapeMatmsg(subject) + ";";
            }
            if (!TextUtils.isEmpty(body)) {
                data += "BODY:" + escapeMatmsg(body) + ";";
            } 
            Intent intent = new Intent(this, FMCreateResultActivity.class);
            intent.setAction("com.google.zxing.client.android.ENCODE");
            intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
            intent.putExtra("ENCODE_DATA", data);
            // 50 marks the e-mail creator for the result screen.
            intent.putExtra("from", 50);
            startActivity(intent);
            break;
        default:
            break;
        }
        
    }
    
}
