/*
 * Collects a phone number, checks it against a digit-pattern regex and, when it passes, starts
 * FMCreateResultActivity with the ZXing encode action and a "TEL:<number>;" payload. onCreate
 * builds the screen, sizes and paints the root layout, wires both buttons to onClick and tints one
 * character of the hint text red. The activity registers itself with FmTmApplication in onCreate.
 * It hands itself back through removeActivity either from the back button or when onDestroy runs
 * while finishing.
 */
package com.albetra.code;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import android.widget.Toast;

import com.android.Mobi.fmutils.image.BitmapHelper;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.view.TextToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: FMTelephoneCreateActivity
 * @Description:新建电话类型的二维码
 */
public class FMTelephoneCreateActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the typed number; it is read only when the next button is clicked, so no listener is
     * attached to it.
     */
    private EditText numberEdit;
    private BitmapHelper backgroundLoader;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feimaor_create_telephone_layout);
        backgroundLoader = FmTmApplication.getInstance().getBitmapCache();
        // This registration is undone by removeActivity, either in onDestroy or in the back-button
        // branch of onClick.
        FmTmApplication.getInstance().addActivity(this);
        
        // The root is sized to the application's screen size.
        RelativeLayout rootLayout = (RelativeLayout) this.findViewById(R.id.rootLayout);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(FmTmApplication.getInstance().getScreenWidth(), FmTmApplication.getInstance()
                .getScreenHeight()));
        
        Bitmap background = backgroundLoader.loadBitmap(R.drawable.ic_bg_home);
        // If the cached bitmap cannot be loaded, the layout keeps whatever background its XML
        // defines.
        if (background != null) {
            rootLayout.setBackgroundDrawable(new BitmapDrawable(background));
        }
  
        Button backButton = (Button) this.findViewById(R.id.backButton);
        Button nextButton = (Button) this.findViewById(R.id.nextButton);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this); 

        TextView phoneWarning = (TextView) this.findViewById(R.id.textWarning);
        SpannableStringBuilder style2 = new SpannableStringBuilder(getString(R.string.phone_warning_format));
        // Colors only the character at index 4 (the fifth one) red; the string resource must be at
        // least five characters long or setSpan throws IndexOutOfBoundsException.
        style2.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), 4, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        phoneWarning.setText(style2);
        numberEdit = (EditText) this.findViewById(R.id.numberEdit);
    }
    
    @Override
    public void onDestroy() {
        // Removal happens only on a real close, not when the system destroys the activity to
        // recreate it, for example after rotation.
        if (isFinishing()) {
            FmTmApplication.getInstance().removeActivity(this);
        }
        super.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.backButton:
            // Back only calls the application's removeActivity; this class makes no direct finish
            // call.
            FmTmApplication.getInstance().removeActivity(this);
            break;
        case R.id.nextButton:
            String telphone = numberEdit.getText().toString();
            if (TextUtils.isEmpty(telphone)) {
                TextToast.makeText(this, getString(R.string.null_phone_warning), Toast.LENGTH_SHORT).show();
            } else {
                // matches() needs the whole input to fit one alternative: "13812345678" passes as
                // eleven digits, "010-12345678" passes as a 3-digit area code plus 8 digits, while
                // "12" or "abc" fail.
                Pattern p = Pattern
                        .compile("(\\d{11})|^((\\d{3,8})|(\\d{11,12})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$");
                Matcher m = p.matcher(telphone);     
                if (!m.matches()) {
                    TextToast.makeText(this, getString(R.string.get_sms_phone_format_error)
                                                          , 0).show();
                    break;
                }
                Intent intent = new Intent(this, FMCreateResultActivity.class);
                intent.setAction("com.google.zxing.client.android.ENCODE");
                intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
                // For input 13812345678 the payload becomes "TEL:13812345678;".
                intent.putExtra("ENCODE_DATA", "TEL:" + telphone + ";");
                // The "from" value tells the result screen which creator opened it; the sibling
                // creators pass 45, 46, 48 and 50.
                intent.putExtra("from", 47);
                startActivity(intent);
            }
            break;
        default:
            break;
        }
    }
}
