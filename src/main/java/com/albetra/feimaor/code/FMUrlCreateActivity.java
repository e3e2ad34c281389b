/*
 * Checks a typed address against a URL regex and, when it matches, starts FMCreateResultActivity
 * with the ZXing encode action and a "URL:<input>;" payload. onCreate sizes and paints the root
 * layout, stores a new UrlHandler in the static handler field, wires both buttons and tints one
 * hint character red. onClick rejects an empty field first, then a failed match, each with a toast
 * that ends the click.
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
 * @ClassName: FMUrlCreateActivity
 * @Description: 新建类型为URL的二维码
 */
public class FMUrlCreateActivity extends Activity implements View.OnClickListener {

    private EditText urlEdit;
    private ImageLoader backgroundLoader;
    /**
     * Static; every onCreate replaces it with a handler for the newest instance.
     */
    static public Handler handler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feimaor_create_url_layout);
        backgroundLoader = FeimaorApplication.getInstance().getImageLoader();
        FeimaorApplication.getInstance().addActivity(this);
        
        RelativeLayout rootLayout = (RelativeLayout) this.findViewById(R.id.rootLayout);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(FeimaorApplication.getInstance().getScreenWidth(), FeimaorApplication.getInstance()
                .getScreenHeight()));
        
        // Decoded at screen width and height to match the root layout sized above; a null result
        // leaves the XML background.
        Bitmap background = backgroundLoader.loadBitmap(R.drawable.ic_bg_home
                , FeimaorApplication.getInstance().getScreenWidth(), FeimaorApplication.getInstance().getScreenHeight());
        if (background != null) {
            rootLayout.setBackgroundDrawable(new BitmapDrawable(background));
        }
        
        handler = new UrlHandler(this);
        Button backButton = (Button) this.findViewById(R.id.backButton);
        Button nextButton = (Button) this.findViewById(R.id.nextButton);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);  

        TextView textWaring = (TextView) this.findViewById(R.id.textWarning);
        SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.url_menu_create_url));
        // Colors index 2, the third character; the resource must be at least three characters
        // long.
        style.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), 2, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textWaring.setText(style);
        // The URL input reuses the id numberEdit in this layout.
        urlEdit = (EditText) this.findViewById(R.id.numberEdit);    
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
            String domain = urlEdit.getText().toString();       
            
            if (TextUtils.isEmpty(domain)) {
                MessageToast.makeText(this, getString(R.string.null_url_warning)
                                             , 0).show();                
                break;
            }
            Pattern pDomain = Pattern.compile("((https|http|ftp|rtsp|mms)?://)?(([0-9a-z_!~*'().&=+$%-]+:)?([0-9a-z_!~*'().&=+$%-]+@)?([0-9a-z_!~*'().&=+$%-]))?(\\w+([-.]\\w+)*[/.].\\w+([-.]\\w+)*)([^,; \\r\\n]*)");
            Matcher mDomain = pDomain.matcher(domain);
            
            if (!mDomain.matches()) {
                MessageToast.makeText(this, getString(R.string.get_url_format_error)
                                                          , 0).show();    
                break;
            } 
            
            Intent intent = new Intent(this, FMCreateResultActivity.class);
            intent.setAction("com.google.zxing.client.android.ENCODE");
            intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
            intent.putExtra("ENCODE_DATA", "URL:" + domain + ";");
            // 46 marks the URL creator.
            intent.putExtra("from", 46);
            startActivity(intent);
            break;
            
       default:
           break;
        }
    }
}
