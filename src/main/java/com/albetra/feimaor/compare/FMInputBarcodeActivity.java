/*
 * Lets the user type a barcode by hand, records it in local history, and sends it to the "barcode"
 * API. The request is either a price-comparison query or, when the screen was opened with from 35,
 * a shopping-list request. onCreate reads the intent, builds the full-screen layout, and wires the
 * buttons and a key listener to submitBarcode. It also fills a list from RecordStore history.
 * submitBarcode checks the text, inserts a HistoryRecord, then runs queryShoppingList or
 * queryBarcode, whose listener objects are built with this activity. The barcode field must be set
 * before either query runs, and compareData must be filled before showComparePrice.
 */
package com.albetra.feimaor.compare;

import a_vcard.android.text.TextUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.request.ApiRequest;
import com.android.Mobi.fmutils.image.BitmapLoader;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.entity.DataManager;
import com.albetra.feimaor.entity.HistoryRecord;
import com.albetra.feimaor.my.RecordStore;
import com.albetra.feimaor.parity.FMComparePriceActivity;
import com.albetra.feimaor.util.CacheManager;
import com.albetra.feimaor.view.LoadingDialog;
import com.albetra.feimaor.view.MessageDialog;
import com.albetra.feimaor.view.MessageToast;

import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: FMInputBarcodeActivity
 * @Description: TODO(条形码输入界面)
 */
public class FMInputBarcodeActivity extends Activity implements View.OnClickListener {

    /**
     * -1 when the intent has no "from" extra; 35 makes onCreate read goodsId and makes
     * submitBarcode call the shopping-list request instead of the price query.
     */
    int from;// 跳转标识,如果from=35 表示从购物清单跳转过来
    /**
     * Read only when from is 35; otherwise it stays 0.
     */
    int goodsId;// 商品唯一标识
    /**
     * Set by submitBarcode from the input field before any query; both queries and both follow-up
     * screens read this field rather than taking a parameter.
     */
    String barcode;// 条形码
    EditText barcodeInput;
    List historyList;
    /**
     * Must be non-null before showComparePrice runs, since that method calls toString on it.
     */
    JSONObject compareData;

    /**
     * Static, so code outside the instance can reach it; each onCreate replaces it with a handler
     * bound to the newest instance.
     */
    public static Handler resultHandler;
    private BitmapLoader bitmapLoader;

    DataManager dataManager;

    LoadingDialog queryProgress;
    LoadingDialog shoppingListProgress;

    /* 经度 */
    private double longitude = FeimaorApplication.getInstance().getLongitude();
    /**
     * Both coordinates are read from the application once, when the activity object is
     * constructed, and are sent unchanged in every request from this screen.
     */
    private double latitude = FeimaorApplication.getInstance().getLatitude();

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.input_barcode);

        // Created before any button is wired, because both query methods add their request to this
        // queue.
        requestQueue = NetworkUtil.newRequestQueue(this);

        bitmapLoader = FeimaorApplication.getInstance().getImageLoader();
        FeimaorApplication.getInstance().addActivity(this);
        RelativeLayout main = (RelativeLayout) findViewById(R.id.mainRl);
        // Sizes the root layout to the application's screen size; the background bitmap is scaled
        // to the same size and skipped when the loader returns null.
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

        resultHandler = new InputBarcodeHandler(this);

        Intent intent = getIntent();
        from = intent.getIntExtra("from", -1);
        // Only the shopping-list entry point carries an "id" extra worth reading.
        if (from == 35) {// 从购物清单跳转
            goodsId = intent.getIntExtra("id", 0);
        }

        Button confirm = (Button) findViewById(R.id.ok);// 确定
        Button submit = (Button) findViewById(R.id.submit);
        Button cancel = (Button) findViewById(R.id.cancel);// 返回
        confirm.setOnClickListener(this);
        // The ok and submit buttons lead to the same submitBarcode call in onClick.
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // 历史纪录
        historyList = RecordStore.getInstance().getHistory();

        barcodeInput = (EditText) findViewById(R.id.barcodeInput);
        barcodeInput.setOnKeyListener(new BarcodeKeyListener(this));

        listView = (ListView) findViewById(R.id.listView);
        // The history list from RecordStore is shown through SaleItemDialog as the adapter, and
        // taps on rows go to HistoryItemClickListener.
        listView.setAdapter(new SaleItemDialog(this, this, historyList));
        listView.setOnItemClickListener(new HistoryItemClickListener(this));
    }

    private ListView listView;

    RequestQueue requestQueue;

    /**
     * 根据条形码查条形码比价
     */
    final void queryBarcode() {

        // Clears the shared cache before each new lookup.
        CacheManager.getInstance().clear();

        queryProgress = new LoadingDialog(this);

        String session = FeimaorApplication.getInstance().getUtil()
                .doEncrypt(barcode);// 生成session
        // The JSON is built by string concatenation; for barcode 12345678 it reads
        // {"barcode":"12345678","session":"<encrypted
        // barcode>","longitude":<lon>,"latitude":<lat>}.
        final String barcodeParam = "{\"barcode\":\"" + barcode + "\",\"session\":\""
                + session + "\",\"longitude\":" + longitude + ",\"latitude\":"
                + latitude + "}";
        ApiRequest request = new ApiRequest(FMInputBarcodeActivity.this, "barcode",
                barcodeParam, FeimaorApplication.getInstance()
                .getUtil(), new BarcodeResponseListener(
                this));
        // Only this price query gets a tag; the shopping-list request is added untagged.
        request.setTag((Object) "Input_tag");
        // prepare is called before the request is queued, in both query methods.
        request.prepare();
        requestQueue.add(request);
    }

    /**
     * 查无此商品
     */
    void showNoGoodsPrice() {
        Intent intent = new Intent(this, FMNoGoodsPriceActivity.class);
        intent.putExtra("barcode", barcode);
        startActivity(intent);
        // Closes this screen after starting the next one, so Back does not return to the input
        // form.
        FeimaorApplication.getInstance().finishActivity(this);
    }

    /**
     * 跳转到比价界面
     */
    void showComparePrice() {
        Intent intent = new Intent(this, FMComparePriceActivity.class);
        // from 23 tells the compare screen where it was opened from; the raw response JSON travels
        // as a string.
        intent.putExtra("data", compareData.toString());
        intent.putExtra("barcode", barcode);
        intent.putExtra("from", 23);
        startActivity(intent);
        FeimaorApplication.getInstance().finishActivity(this);
    }

    /**
     * 错误提示框
     */
    void showErrorDialog(String message) {
        MessageDialog dialog = new MessageDialog(this);
        // Not cancelable, so the dialog closes only through the confirm button handled by
        // ErrorDialogListener.
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.setPositiveButton(getString(R.string.button_confirm), new ErrorDialogListener(this));
        dialog.show();
    }

    /**
     * 加入购物清单
     */
    final void queryShoppingList() {

        CacheManager.getInstance().clear();

        shoppingListProgress = new LoadingDialog(this);

        String session = FeimaorApplication.getInstance().getUtil()
                .doEncrypt(barcode);// 生成session
        // Same payload as queryBarcode with "shoppinglist":1 in front, sent to the same "barcode"
        // endpoint.
        final String barcodeParam = "{\"shoppinglist\":1," + "\"barcode\":\""
                + barcode + "\",\"session\":\"" + session
                + "\",\"longitude\":" + longitude + ",\"latitude\":"
                + latitude + "}";

        ApiRequest request = new ApiRequest(FMInputBarcodeActivity.this, "barcode",
                barcodeParam, FeimaorApplication.getInstance()
                .getUtil(), new ShoppingListResponseListener(
                this));
        request.prepare();
        requestQueue.add(request);
    }

    final void submitBarcode() {
        barcode = barcodeInput.getText().toString();
        // The MD5 is computed before validation, so it is also computed for empty input but only
        // used once validation passes.
        String md5Barcode = FeimaorApplication.getInstance().getUtil().getMD5Str(barcode);
        if (TextUtils.isEmpty(barcode)) {
            MessageToast.makeText(FMInputBarcodeActivity.this, getString(R.string.hint_barcode),
                    0).show();
        } else {
            // Rejects anything shorter than 8 characters: "1234567" shows the length hint, while
            // "12345678" goes on.
            if (barcode.length() == 0 || barcode.length() < 8) {
                MessageToast.makeText(FMInputBarcodeActivity.this, getString(R.string.hint_barcode_length),
                        0).show();
            } else {
                RecordStore db = new RecordStore();
                // The history entry is written before the network request, so it stays even if the
                // query later fails.
                db.insert(new HistoryRecord(0, barcode, "", "", md5Barcode,
                        RecordStore.getCurDate(), -1, "", "","", ""));
                if (from == 35) {// 从购物清单跳转，调用购物清单接口
                    queryShoppingList();
                } else {// 根据条形码查比价数据
                    queryBarcode();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
            case R.id.submit:
                submitBarcode();
                break;
            case R.id.cancel:
                FeimaorApplication.getInstance().finishActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted to the view's queue so InputFocusRunnable runs after the view is attached and
        // laid out, not during onResume itself.
        barcodeInput.post(new InputFocusRunnable(this));
    }

    void goBack() {
        FeimaorApplication.getInstance().finishActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
