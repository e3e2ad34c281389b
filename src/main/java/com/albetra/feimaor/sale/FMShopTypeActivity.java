/*
 * Shows the promotion categories under one main id. onCreate reads pmainid from the Intent and
 * posts a "promotionType" request to a ShopTypeCallback built with this activity. bindShopTypes
 * then fills in the title and description and adds one inflated row per item to a plain
 * LinearLayout, each row loading its image through a per-activity NetworkImageLoader and reporting
 * clicks with the item id. onStop cancels the queue and, while shopType is still null, sets
 * reloadOnStart so that onStart sends the request again. The static handler and static helpers
 * share this state with the ShopType* classes.
 */
package com.albetra.feimaor.sale;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.bitmap.BitmapLoader;
import com.android.Mobi.fmutils.bitmap.ImageLoader;
import com.android.Mobi.fmutils.cache.BitmapMemoryCache;
import com.android.Mobi.fmutils.cache.NetworkImageLoader;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.request.ApiRequest;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.entity.DataHandler;
import com.albetra.feimaor.entity.SaleItemEntity;
import com.albetra.feimaor.view.LoadingDialog;
import com.albetra.feimaor.view.MessageDialog;

import java.util.List;

/**
 * @remark 促销类别页
 */

public class FMShopTypeActivity extends Activity implements View.OnClickListener
{
    /**
     * Created per activity and cancelled in both onStop and onDestroy.
     */
    RequestQueue requestQueue;
    /**
     * Image fetches go through the same requestQueue, so the cancelAll calls also drop pending row
     * images.
     */
    ImageLoader imageLoader;
    BitmapLoader bitmapLoader;
    
    Bitmap background;
    /**
     * Both arrays are sized to the item count each time bindShopTypes runs.
     */
    NetworkImageView[] itemImages;
    Bitmap[] itemBitmaps;
    
    private BroadcastReceiver receiver;
    
    private int screenWidth = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().widthPixels;
    private int screenHeight = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().heightPixels;
    
    LoadingDialog loadingDialog;
    
    float density = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;
    
    private Bitmap placeholderBitmap = null;
    
    /**
     * Static, so each onCreate rebinds it to the newest instance.
     */
    public static Handler handler;
    
    DataHandler shopType;
    String mainId;
    
    /**
     * Set only in onStop, so the first onStart after onCreate does not load a second time.
     */
    private boolean reloadOnStart = false;
    
    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_type);
        
        requestQueue = NetworkUtil.newRequestQueue(this);
        // The memory cache is given a size of 2 * 1024 * 1024 = 2,097,152.
        imageLoader = new NetworkImageLoader(requestQueue, new BitmapMemoryCache(2 * 1024 * 1024));
        bitmapLoader = FeimaorApplication.getInstance().getImageLoader();
        
        FeimaorApplication.getInstance().addActivity(this);
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.type_root);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
        
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.type_header);
        Button backBtn = (Button) findViewById(R.id.header_back_btn);
        backBtn.setOnClickListener(this);
        
        Bitmap background = bitmapLoader.decodeResource(R.drawable.bg_img,
                screenWidth,
                FeimaorApplication.getInstance().getScreenHeight());
        if (background != null)
            rootLayout.setBackgroundDrawable(new BitmapDrawable(background));
        
        Bitmap headerBitmap = bitmapLoader.decodeResource(R.drawable.top_nav,
                screenWidth,
                (int)(45 * density));
        if (headerBitmap != null)
            headerLayout.setBackgroundDrawable(new BitmapDrawable(headerBitmap));
        
        handler = new ShopTypeHandler(this);
        
        // A missing extra leaves mainId null.
        mainId = getIntent().getStringExtra("pmainid");
        
        // Loading starts here in onCreate. onStart reloads only a load cut short by onStop.
        loadShopTypes();
    }
    
    final void loadShopTypes()
    {
        // Each load creates a new dialog; onStart dismisses the one left by an interrupted load
        // before calling this again.
        loadingDialog = new LoadingDialog(this);
        
        // mainId "12" gives {"pmainid":"12"}; a null mainId is joined in as the quoted text
        // "null".
        String p = "{\"pmainid\":\"" + mainId + "\"}";
        
        ApiRequest request = new ApiRequest(NetworkUtil.buildUrl(this, "promotionType",
                FeimaorApplication.getInstance().getUtil()),
                p,
                new ShopTypeCallback(this));
        request.setTag((Object) "FMSHOPTYPEACTIVITY");
        request.prepare();
        
        requestQueue.add(request);
    }
    
    // 绑定类别数据到控件
    static void bindShopTypes(FMShopTypeActivity activity)
    {
        LinearLayout listLayout = (LinearLayout) activity.findViewById(R.id.type_list);
        TextView title = (TextView) activity.findViewById(R.id.shop_type_title);
        TextView description = (TextView) activity.findViewById(R.id.shop_type_description);
        title.setText(activity.shopType.getTitle());
        description.setText(activity.shopType.getDescription());
        // A raw List whose elements are each cast to SaleItemEntity; when it is null, only the
        // title and description are shown.
        List items = activity.shopType.getItems();
        if (items != null)
        {
            activity.itemImages = new NetworkImageView[items.size()];
            activity.itemBitmaps = new Bitmap[items.size()];
            for (int i = 0; i < items.size(); i++)
            {
                RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(activity)
                        .inflate(R.layout.view_type_item, null);
                NetworkImageView itemImage = (NetworkImageView) itemLayout
                        .findViewById(R.id.type_item_image);
                TextView itemName = (TextView) itemLayout.findViewById(R.id.type_title);
                TextView itemCount = (TextView) itemLayout.findViewById(R.id.type_item_count);
                itemLayout.findViewById(R.id.type_item_flag);
                itemImage.setVisibility(View.VISIBLE);
                activity.itemImages[i] = itemImage;
                activity.itemImages[i].setErrorImageResId(R.drawable.type_error_img);
                // An empty URL sets no image request, so the row keeps its layout image; a failed
                // load shows type_error_img.
                String url = ((SaleItemEntity) items.get(i)).getImageUrl();
                if (!TextUtils.isEmpty(url))
                    activity.itemImages[i].setImageUrl(url, activity.imageLoader);
                // Items with markType 1 get a red name; all others keep the layout color.
                if (((SaleItemEntity) items.get(i)).getMarkType() == 1)
                    itemName.setTextColor(Color.RED);
                itemName.setText(((SaleItemEntity) items.get(i)).getName());
                itemCount.setText(((SaleItemEntity) items.get(i)).getDetail());
                itemLayout.setBackgroundResource(R.drawable.promotion_bg);
                // At a density of 2 the name gets 20 px left and 12 px top padding, and the count
                // gets 20 px left.
                itemName.setPadding((int) (activity.density * 10), (int) (6 * activity.density), 0, 0);
                itemCount.setPadding((int) (activity.density * 10), 0, 0, 0);
                // Each row's listener carries that item's id.
                itemLayout.setOnClickListener(new ShopTypeItemClickListener(activity,
                        ((SaleItemEntity) items.get(i)).getId()));
                // Rows are appended to listLayout without removing its existing children, so each
                // call adds the full set again.
                listLayout.addView(itemLayout);
            }
        }
    }
    
    // 显示提示对话框
    static void showErrorDialog(FMShopTypeActivity activity, String message)
    {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage(message);
        // The dialog cannot be cancelled; only the confirm button, handled by
        // ShopTypeDialogListener, closes it.
        dialog.setCancelable(false);
        dialog.setButton(activity.getString(R.string.confirm), new ShopTypeDialogListener(activity));
        dialog.show();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back is consumed and the screen is closed through the application's finishActivity.
            FeimaorApplication.getInstance().finishActivity(this);
            result = true;
        }
        else
            result = super.onKeyDown(keyCode, event);
        return result;
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.header_back_btn:
                FeimaorApplication.getInstance().finishActivity(this);
                break;
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels anything still pending in this activity's queue, images included.
        requestQueue.cancelAll();
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.albetra.feimaor");
        receiver = new ShopTypeReceiver(this);
        registerReceiver(receiver, filter);
        
        // True only after an onStop that happened before shopType was set; the stale dialog from
        // that attempt is dismissed before a new load creates its own.
        if (reloadOnStart)
        {
            reloadOnStart = false;
            loadingDialog.dismiss();
            loadShopTypes();
        }
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        // Requests are cancelled on stop as well as on destroy. A load cut short by leaving the
        // screen is reissued by onStart.
        reloadOnStart = shopType == null;
        requestQueue.cancelAll();
        // Matches the registerReceiver call in onStart.
        unregisterReceiver(receiver);
    }
    
    static void closeActivity(FMShopTypeActivity activity)
    {
        FeimaorApplication.getInstance().finishActivity(activity);
    }
}
