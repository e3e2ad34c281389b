/*
 * Passes whatever the user typed, unchanged, to FMCreateResultActivity as the data to encode, and
 * refuses only an empty field. onCreate sets up the screen, tints one character of the hint red,
 * stores a new TextHandler in the static handler field and attaches a TextTextWatcher to the
 * input. The back button goes through the application's finishActivity.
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

/**
 * @ClassName: FMTextCreateActivity
 * @Description: 新建类型为文本的二维码
 */
public class FMTextCreateActivity extends Activity implements View.OnClickListener {
    
    /**
     * Package-private like statusView and hintText, so other classes in this package can reach the
     * input.
     */
    EditText textEdit;
    TextView statusView;
    CharSequence hintText;
    private ImageLoader backgroundLoader;
    /**
     * Static and overwritten by every onCreate, so it points at the newest instance's handler.
     */
    static public Handler handler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feimaor_create_text_layout);
        backgroundLoader = FeimaorApplication.getInstance().getImageLoader();
        FeimaorApplication.getInstance().addActivity(this);
        
        RelativeLayout rootLayout = (RelativeLayout) this.findViewById(R.id.rootLayout);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(FeimaorApplication.getInstance().getScreenWidth(), FeimaorApplication.getInstance()
                .getScreenHeight()));
        
        // Loaded without screen dimensions, unlike the creators that pass width and height.
        Bitmap background = backgroundLoader.loadBitmap(R.drawable.ic_bg_home);
        if (background != null) {
            rootLayout.setBackgroundDrawable(new BitmapDrawable(background));
        }
        handler = new TextHandler(this);
        Button backButton = (Button) this.findViewById(R.id.backButton);
        Button nextButton = (Button) this.findViewById(R.id.nextButton);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);  

        TextView textWaring = (TextView) this.findViewById(R.id.textWarning);
        SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.text_menu_create_text));
        // Here the red span covers index 2, the third character, so the resource needs at least
        // three characters or setSpan throws IndexOutOfBoundsException.
        style.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), 2, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textWaring.setText(style);
        statusView = (TextView) this.findViewById(R.id.status_view);
        // The text input reuses the id numberEdit in this layout.
        textEdit = (EditText) this.findViewById(R.id.numberEdit);
        textEdit.setFocusable(true);
        textEdit.addTextChangedListener(new TextTextWatcher(this));    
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
            String text = textEdit.getText().toString();            
            // Only the empty string is rejected; whitespace-only text still passes and is encoded
            // as is.
            if (TextUtils.isEmpty(text)) {
                MessageToast.makeText(this, getString(R.string.null_text_warning)
                                                 , 0).show();           
            } else{
                Intent intent = new Intent(this, FMCreateResultActivity.class);
                intent.setAction("com.google.zxing.client.android.ENCODE");
                intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
                // No prefix or escaping is added: the raw text becomes ENCODE_DATA, unlike the
                // TEL:, URL: and SMSTO: payloads of the other creators.
                intent.putExtra("ENCODE_DATA", text);
                // 45 marks the text creator.
                intent.putExtra("from", 45);
                startActivity(intent);
            } 
            break;
        default:
            break;
        }        
    }
}
