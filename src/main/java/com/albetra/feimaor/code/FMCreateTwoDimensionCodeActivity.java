/*
 * Shows the menu of code types and starts the matching creation screen for the row the user taps.
 * onCreate sizes the root layout to the screen, paints a background scaled to screen size, and
 * points the back button and seven rows at this activity's onClick. onClick dispatches on the view
 * id. Back goes through the application's finishActivity, each other id starts its creator with an
 * explicit Intent and no extras, and unknown ids are ignored.
 */
package com.albetra.feimaor.code;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.Mobi.fmutils.image.ImageLoader;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;

/**
 * @ClassName: FMCreateTwoDimensionCodeActivity
 * @Description: 新建二维码选择类型界面
 */
public class FMCreateTwoDimensionCodeActivity extends Activity implements View.OnClickListener {

    /**
     * 背景图片的加载器
     */
    private ImageLoader backgroundLoader;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feimaor_create_twodimension_layout);
        backgroundLoader = FeimaorApplication.getInstance().getImageLoader();
        FeimaorApplication.getInstance().addActivity(this);
        
        RelativeLayout rootLayout = (RelativeLayout) this.findViewById(R.id.rootLayout);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(FeimaorApplication.getInstance().getScreenWidth(), FeimaorApplication.getInstance()
                .getScreenHeight()));
        
        // Requests the bitmap at the screen's width and height, so the decoded image matches the
        // root layout sized just above; a null result leaves the XML background in place.
        Bitmap background = backgroundLoader.loadBitmap(R.drawable.ic_bg_home
                , FeimaorApplication.getInstance().getScreenWidth(), FeimaorApplication.getInstance().getScreenHeight());
        if (background != null) {
            rootLayout.setBackgroundDrawable(new BitmapDrawable(background));
        }
        
        Button backButton = (Button) this.findViewById(R.id.backButton);
        // The text-type row reuses the id textWarning, which is why onClick's textWarning case
        // launches FMTextCreateActivity.
        RelativeLayout createText = (RelativeLayout) this.findViewById(R.id.textWarning);
        RelativeLayout createUrl = (RelativeLayout) this.findViewById(R.id.createUrl);
        RelativeLayout createTelephone = (RelativeLayout) this.findViewById(R.id.createTelephone);
        RelativeLayout createSms = (RelativeLayout) this.findViewById(R.id.createSms);
        RelativeLayout createCard = (RelativeLayout) this.findViewById(R.id.createCard);
        RelativeLayout createEmail = (RelativeLayout) this.findViewById(R.id.createEmail);
        RelativeLayout createClipBoard = (RelativeLayout) this.findViewById(R.id.createClipBoard);
        // Every clickable item shares this activity as listener, so a new row also needs a case in
        // onClick, or its clicks fall to default and do nothing.
        backButton.setOnClickListener(this);
        createText.setOnClickListener(this);
        createUrl.setOnClickListener(this);
        createTelephone.setOnClickListener(this);
        createSms.setOnClickListener(this);
        createClipBoard.setOnClickListener(this);
        createCard.setOnClickListener(this);
        createEmail.setOnClickListener(this);
    }


    @Override
    public void onDestroy() {
        // Only calls super; within this class, finishActivity on the back button is the sole call
        // back into the application after addActivity.
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.backButton:
            // Back is routed through the application, which received this activity through
            // addActivity during onCreate, rather than calling finish directly.
            FeimaorApplication.getInstance().finishActivity(this);
            break;
        case R.id.textWarning:
            startActivity(new Intent(this, FMTextCreateActivity.class));
            break;
        case R.id.createUrl:
            startActivity(new Intent(this, FMUrlCreateActivity.class));
            break;
        case R.id.createTelephone:
            startActivity(new Intent(this, FMTelephoneCreateActivity.class));
            break;
        case R.id.createSms:
            startActivity(new Intent(this, FMSmsCreateActivity.class));
            break;
        case R.id.createClipBoard:
            startActivity(new Intent(this, FMClipBoardCreateActivity.class));
            break;
        case R.id.createCard:
            startActivity(new Intent(this, FMCardCreateActivity.class));
            break;
        case R.id.createEmail:
            startActivity(new Intent(this, FMEmailCreateActivity.class));
            break;
        default:
            break;
        }
        
    }
}
