/*
 * Shows a "no price found" screen for the barcode passed in the "barcode" intent extra, with a
 * full-screen background, padding scaled to the display, and two button images. Every button and
 * the Back key close the screen through the application's finishActivity. While the screen is
 * started it listens for broadcasts with action "com.albetra.feimaor" through ScanReceiver. The
 * receiver is registered in onStart and unregistered in onStop. resultHandler is static and is
 * replaced with a fresh NoGoodsHandler on each onCreate.
 */
package com.albetra.feimaor.compare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.Mobi.fmutils.image.BitmapLoader;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;

/**
 * @ClassName: FMNoGoodsPriceActivity
 * @Description: TODO(查无此商品)
 */
public class FMNoGoodsPriceActivity extends Activity implements View.OnClickListener {

    private String barcode;

    Bitmap bitmap;

    BitmapLoader bitmapLoader;

    /**
     * Display height and density are read once, at construction, and used only for the padding in
     * onCreate.
     */
    private int screenHeight = FeimaorApplication.getInstance().getUtil()
            .getDisplayMetrics().heightPixels;
    private float density = FeimaorApplication.getInstance().getUtil()
            .getDisplayMetrics().density;

    /**
     * 广播接收者
     */
    private BroadcastReceiver receiver;

    /**
     * Static, so outside code can reach the current instance; each onCreate overwrites it.
     */
    public static Handler resultHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.no_goods_price);
        bitmapLoader = FeimaorApplication.getInstance().getImageLoader();
        FeimaorApplication.getInstance().addActivity(this);

        RelativeLayout main = (RelativeLayout) findViewById(R.id.mainRl);
        LayoutParams lp = new LayoutParams(
                FeimaorApplication.getInstance().getScreenWidth(),
                FeimaorApplication.getInstance().getScreenHeight());
        main.setLayoutParams(lp);
        // 背景
        Bitmap bitmap = bitmapLoader.getScaledBitmap(
                R.drawable.exercise_background,
                FeimaorApplication.getInstance().getScreenWidth(),
                FeimaorApplication.getInstance().getScreenHeight());
        if (bitmap != null) {
            main.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }

        resultHandler = new NoGoodsHandler(this);

        Button back = (Button) findViewById(R.id.back);
        Button close = (Button) findViewById(R.id.close);
        RelativeLayout commit = (RelativeLayout) findViewById(R.id.commit);
        back.setOnClickListener(this);
        close.setOnClickListener(this);
        commit.setOnClickListener(this);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.goodsLinear);
        // Horizontal padding is 10dp, and top padding is one fifth of the screen height; with
        // density 2.0 and height 1920 this gives 20px left and right and 384px on top.
        linearLayout.setPadding((int) (10 * density), screenHeight / 5,
                (int) (10 * density), 0);

        RelativeLayout commitRe = (RelativeLayout) findViewById(R.id.commitRe);
        ImageView inputIc = (ImageView) findViewById(R.id.inputBarcodeIc);

        // Each image is applied only if the loader returns one; otherwise the layout's own
        // background stays.
        Bitmap b = bitmapLoader.getBitmap(R.drawable.logo_button);
        if (b != null) {
            commitRe.setBackgroundDrawable(new BitmapDrawable(b));
        }
        b = bitmapLoader.getBitmap(R.drawable.input_barcode_ic);
        if (b != null) {
            inputIc.setBackgroundDrawable(new BitmapDrawable(b));
        }

        // If the extra is missing, string concatenation puts the text "null" after the tip.
        barcode = getIntent().getStringExtra("barcode");
        TextView textView = (TextView) findViewById(R.id.barcodeH);
        textView.setText(getString(R.string.no_goods_price_tips) + barcode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and closes through the application rather than the default finish
        // path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FeimaorApplication.getInstance().finishActivity(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                FeimaorApplication.getInstance().finishActivity(this);
                break;
            case R.id.close:
            // close and commit do the same as back: they only close this screen.
            case R.id.commit:
                FeimaorApplication.getInstance().finishActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    void goBack() {
        FeimaorApplication.getInstance().finishActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.albetra.feimaor");
        // A new receiver is created on every start, so each onStart/onStop pair registers and
        // unregisters its own instance.
        receiver = new ScanReceiver(this);
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Must pair with the registration in onStart; the receiver is created there, so onStop
        // relies on onStart having run first.
        unregisterReceiver(receiver);
    }

}
