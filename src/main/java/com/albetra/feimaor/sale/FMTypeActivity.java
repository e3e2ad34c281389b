/*
 * Shows the item rows of one promotion category, taking the data from objects the application
 * already holds instead of the network. fromPage 13 uses the user SaleEntity's items with the
 * header hidden; 14 uses the application's DataHandler with its title and description; any other
 * value uses the category at typeIndex. bindItems adds one row per item to a LinearLayout, loads
 * images through a per-activity NetworkImageLoader unless no-image mode is on, and gives each row
 * a TypeItemClickListener holding the item id. Both the close button and the back key run
 * finishWithTransition, which slides the screen down.
 */
package com.albetra.feimaor.sale;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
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
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.entity.DataHandler;
import com.albetra.feimaor.entity.SaleCategoryEntity;
import com.albetra.feimaor.model.SaleEntity;
import com.albetra.feimaor.entity.SaleItemEntity;

import java.util.List;

/**
 * @remark 类别列表
 */

public class FMTypeActivity extends Activity implements View.OnClickListener
{
    /**
     * Read once in onCreate from the application's getUserInfo and used by the fromPage 13 and
     * default branches of bindItems.
     */
    private SaleEntity saleEntity;
    
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private BitmapLoader bitmapLoader;
    
    private int fromPage, typeIndex;
    private NetworkImageView[] itemImages;
    private Bitmap[] itemBitmaps;
    
    private float density = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;
    
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_type_ext);
        
        requestQueue = NetworkUtil.newRequestQueue(this);
        // Image requests share requestQueue, whose cache is given a size of 2,097,152, so
        // onDestroy's cancelAll also drops pending row images.
        imageLoader = new NetworkImageLoader(requestQueue, new BitmapMemoryCache(2 * 1024 * 1024));
        bitmapLoader = FeimaorApplication.getInstance().getImageLoader();
        
        FeimaorApplication.getInstance().addActivity(this);
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.type_root);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(FeimaorApplication.getInstance()
                .getScreenWidth(),
                FeimaorApplication.getInstance().getScreenHeight()));
        
        Bitmap rootBitmap = bitmapLoader.decodeResource(R.drawable.bg,
                FeimaorApplication.getInstance().getScreenWidth(),
                FeimaorApplication.getInstance().getScreenHeight());
        if (rootBitmap != null)
            rootLayout.setBackgroundDrawable(new BitmapDrawable(rootBitmap));
        
        Intent intent = getIntent();
        // Missing extras give -1: fromPage -1 falls to the default branch, and typeIndex -1 fails
        // its range check, leaving no rows.
        fromPage = intent.getIntExtra("from", -1);
        typeIndex = intent.getIntExtra("index", -1);
        
        ImageButton closeBtn = (ImageButton) findViewById(R.id.header_back_btn);
        closeBtn.setOnClickListener(this);
        
        // 绑定数据
        saleEntity = FeimaorApplication.getInstance().getUserInfo();
        bindItems();
    }
    
    // 绑定数据到控件
    private void bindItems()
    {
        List<SaleItemEntity> saleItems = null;
        LinearLayout nameLayout = (LinearLayout) findViewById(R.id.type_header);
        TextView title = (TextView) findViewById(R.id.type_title);
        TextView description = (TextView) findViewById(R.id.type_description);
        
        // 13 hides the title block and lists the user entity's items; a null saleEntity leaves the
        // list empty.
        if (fromPage == 13)
        {
            nameLayout.setVisibility(View.GONE);
            if (saleEntity != null)
            {
                saleItems = saleEntity.getItems();
            }
        }
        else if (fromPage == 14)
        {
            // A null DataHandler leaves saleItems null and the header at its layout visibility.
            DataHandler res = FeimaorApplication.getInstance().getHandler();
            if (res != null)
            {
                saleItems = res.getItems();
                nameLayout.setVisibility(View.VISIBLE);
                title.setText(res.getTitle());
                description.setText(res.getDescription());
            }
        }
        else
        {
            nameLayout.setVisibility(View.VISIBLE);
            if (saleEntity != null)
            {
                // With 3 categories only indexes 0 to 2 pass; 3 or -1 shows the header with no
                // rows.
                if (typeIndex >= 0 && typeIndex < saleEntity.getCategories().size())
                {
                    SaleCategoryEntity sce = (SaleCategoryEntity) saleEntity.getCategories().get(typeIndex);
                    if (sce != null)
                    {
                        saleItems = sce.getItems();
                        title.setText(sce.getTitle());
                        description.setText(sce.getDescription());
                    }
                }
            }
        }
        
        LinearLayout listLayout = (LinearLayout) findViewById(R.id.type_list);
        if (saleItems != null)
        {
            itemImages = new NetworkImageView[saleItems.size()];
            itemBitmaps = new Bitmap[saleItems.size()];
            
            for (int i = 0; i < saleItems.size(); i++)
            {
                RelativeLayout itemLayout = (RelativeLayout) LayoutInflater
                        .from(this)
                        .inflate(R.layout.view_type_item, null);
                NetworkImageView brandImage = (NetworkImageView) itemLayout
                        .findViewById(R.id.type_item_image);
                TextView brandName = (TextView) itemLayout.findViewById(R.id.type_title);
                TextView brandCount = (TextView) itemLayout.findViewById(R.id.type_item_count);
                
                itemImages[i] = brandImage;
                // The default image shows while loading and the error image if the fetch fails.
                itemImages[i].setDefaultImageResId(R.drawable.logo_default_nor);
                itemImages[i].setErrorImageResId(R.drawable.logo_pic);
                
                // In no-image mode no URL is set, so no network request is made and the row shows
                // only the logo_default placeholder.
                if (FeimaorApplication.getInstance().isNoImageState() == true)
                    brandImage.setDefaultImageResId(R.drawable.logo_default);
                else
                {
                    brandImage.setDefaultImageResId(R.drawable.logo_default_nor);
                    String url = saleItems.get(i).getImageUrl();
                    if (TextUtils.isEmpty(url) == false)
                        itemImages[i].setImageUrl(url, imageLoader);
                }
                
                if (saleItems.get(i).getMarkType() == 1)
                    brandName.setTextColor(Color.RED);
                brandName.setText(saleItems.get(i).getName());
                brandCount.setText(saleItems.get(i).getDetail());
                
                // At a density of 1.5 the row padding is 15, 9, 15 and 0 px.
                itemLayout.setPadding((int)(density * 10),
                        (int)(6 * density),
                        (int)(density * 10),
                        0);
                itemLayout.setBackgroundResource(R.drawable.promotion_bg);
                // Each row's listener carries that item's id.
                itemLayout.setOnClickListener(new TypeItemClickListener(this, saleItems.get(i)
                        .getId()));
                listLayout.addView(itemLayout);
            }
        }
    }
    
    /**
     * The stay / push_down_out pair mirrors the push_up_in / stay pair that FMSaleListActivity
     * uses when it opens this screen.
     */
    final void finishWithTransition()
    {
        FeimaorApplication.getInstance().finishActivity(this);
        overridePendingTransition(R.anim.stay, R.anim.push_down_out);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.header_back_btn:
                finishWithTransition();
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back uses the same slide-down close as the header button instead of the default
            // finish.
            finishWithTransition();
            result = true;
        }
        else
            result = super.onKeyDown(keyCode, event);
        return result;
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels image requests still queued for rows on this screen, then stops the queue.
        requestQueue.cancelAll();
        // The queue is stopped only after its pending requests are cancelled, since this activity
        // will not use it again.
        requestQueue.stop();
    }
}
