/*
 * Shows the promotion items whose packages have already been downloaded and unpacked for the
 * current city, as a paged gallery with four items per page and a page indicator. The SaleEntity
 * comes from the application. If none is held, it is built from SaleDataCache JSON when the page
 * index is 213, or requested from the "promotionstart" API, with PromotionResponseListener
 * handling the reply. loadSaleItems filters the entity's DM items by whether their unpacked folder
 * exists, marks the kept ones with state 2, and binds them to the gallery. A tap is mapped to an
 * item by the screen quadrant it hits, and that item opens in a SaleItemDialog.
 */
package com.albetra.feimaor.sale;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.loader.BitmapLoader;
import com.android.Mobi.fmutils.request.ApiRequest;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.model.SaleEntity;
import com.albetra.feimaor.model.SaleItem;
import com.albetra.feimaor.util.SaleDataCache;
import com.albetra.feimaor.view.CustomGallery;
import com.albetra.feimaor.view.LoadingDialog;
import com.albetra.feimaor.view.PageControl;
import com.albetra.feimaor.view.PromptDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 本地促销活动
 */
public class FMLocalDMActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	public static Handler messageHandler;
	
	
	SaleItemAdapter adapter;
	/**
	 * Only the filtered, locally available SaleItem objects. The gallery pages and the tap index
	 * both refer to this list.
	 */
	List items;
	LoadingDialog progressView;
	private CustomGallery gallery;
	
	private BitmapLoader bitmapLoader;
	SaleEntity saleInfo;
	RequestQueue requestQueue;
	
	int dealerId;
	/**
	 * Read at construction. These are the halfway lines that onItemClick uses to pick a quadrant.
	 */
	private int screenWidth = FeimaorApplication.getInstance().getUtil()
			.getDisplayMetrics().widthPixels;
	private int screenHeight = FeimaorApplication.getInstance().getUtil()
			.getDisplayMetrics().heightPixels;
	private float density = FeimaorApplication.getInstance().getUtil()
			.getDisplayMetrics().density;
	PageControl pageControl;
	RelativeLayout rootLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fmlocaldmactivity);
		bitmapLoader = FeimaorApplication.getInstance().getImageLoader();
		requestQueue = NetworkUtil.createRequestQueue(this);
		FeimaorApplication.getInstance().addActivity(this);

		rootLayout = (RelativeLayout) this.findViewById(R.id.root_rl);
		RelativeLayout.LayoutParams contLp = new RelativeLayout.LayoutParams(FeimaorApplication
				.getInstance().getScreenWidth(), FeimaorApplication
				.getInstance().getScreenHeight());
		rootLayout.setLayoutParams(contLp);

		Bitmap bitmap = null;
		
		// The "app1" tag gets its own background; every other tag shares the alternative one.
		if (FeimaorApplication.getInstance().getAppTag().equals("app1")) {
			bitmap  = bitmapLoader.loadBitmap(R.drawable.act_bg_cj,
					screenWidth, FeimaorApplication
					.getInstance().getScreenHeight());
		}else{
			bitmap = bitmapLoader.loadBitmap(R.drawable.act_bg_t,
					screenWidth, FeimaorApplication
					.getInstance().getScreenHeight());
		}
		

		if (bitmap != null)
			rootLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));

		 // Registered on the root view, so GalleryLayoutListener is notified on each global layout
		 // pass.
		 rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				 new GalleryLayoutListener(this));

		messageHandler = new LocalDMHandler(this);
		// Created before any loading, so loadSaleItems and the adapter never see a null list.
		items = new ArrayList();
		
		saleInfo = FeimaorApplication.getInstance().getUserInfo();
		
		((Button) this.findViewById(R.id.back_btn)).setOnClickListener(this);
		
		if (saleInfo == null) {
			// When the page index equals 213, the cached promotion JSON is used instead of a
			// request. If that JSON is null, saleInfo stays null and loadSaleItems still builds an
			// empty gallery with zero pages.
			if (FeimaorApplication.getInstance().getPageIndex() == 213) {
				JSONObject json = SaleDataCache.getInstance().getPromotionJson();
				if (json != null) {
					saleInfo = new SaleEntity(json);
					FeimaorApplication.getInstance().setUserInfo(saleInfo);
				}
				loadSaleItems();
			} else {
				progressView = new LoadingDialog(this);
				ApiRequest request = new ApiRequest(
						NetworkUtil.buildUrl(this, "promotionstart",
								FeimaorApplication.getInstance().getUtil()),
						null, new PromotionResponseListener(this));
				// The tag lets this request be identified in the queue. prepare is called before
				// the request is queued.
				request.setTag((Object) "FMLocalDMActivity_post");
				request.prepare();
				requestQueue.add(request);
			}
		} else {
			loadSaleItems();
		}

	}

	static void showPromptDialog(FMLocalDMActivity activity, String message) {
		// Not cancelable, so the dialog closes only through its single button, handled by
		// PromptDialogListener.
		PromptDialog dialog = new PromptDialog(activity);
		dialog.setCancelable(false);
		dialog.setMessage(message);
		dialog.setButton(activity.getString(2131230845), new PromptDialogListener(activity));
		dialog.show();
	}

	// 筛选当前城市已下载解压的促销条目，并生成分页画廊
	final void loadSaleItems(){
		// The session's city wins. Without a session the value saved under "cityID" in the "city"
		// preferences is used, and -1 means unknown, which skips filtering so the list stays
		// empty.
		int cityID = -1;
		if(FeimaorApplication.getInstance().getSession() != null) {
			cityID = FeimaorApplication.getInstance().getSession().getCity().getCityId();
		}else{
			SharedPreferences userInfo = getSharedPreferences("city", Context.MODE_PRIVATE); 
			cityID = userInfo.getInt("cityID", -1);
		}
		if (saleInfo!= null&&cityID != -1) {
			
			String folderName = "";
			for (int i = 0; i < saleInfo.getDmItems().size(); i++) {
				String urlx = ((SaleItem) saleInfo.getDmItems().get(i)).getZipUrl();
				if (!TextUtils.isEmpty(urlx)){
					// The folder name is the last path segment with ".zip" cut off, e.g.
					// "files/promo12.zip" becomes "promo12". Items with no "/" or no ".zip" are
					// skipped.
					int index = urlx.lastIndexOf("/");
					if (index >= 0 && index < urlx.length()) {
						folderName = urlx.substring(urlx.lastIndexOf("/") + 1);
						
						index = folderName.lastIndexOf(".zip");
						if (index >= 0 && index < folderName.length()) {
							folderName = folderName.substring(0, index);
							// For cityID 5 this checks getSubDir("/5") + "/5/promo12". Only items
							// whose folder exists are marked state 2 and shown.
							File dirFile = new File(
									FeimaorApplication
											.getInstance()
											.getSubDir(
													File.separator
															+ cityID)
											+ File.separator
											+ cityID
											+ File.separator
											+ folderName);
							if (dirFile.exists()) {
								((SaleItem) saleInfo.getDmItems().get(i)).setState(2);
								items.add((SaleItem) saleInfo.getDmItems().get(i));
							}
						}
					}
				}
			}
		}
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.control_layout);
        gallery = (CustomGallery) this.findViewById(R.id.gallery);
       
        // This is the ceiling of items / 4: 9 items give 2 full pages plus 1 partial page, so 3; 0
        // items give 0.
        int pageCount = items.size() / 4;
        if(items.size() % 4 > 0){
        	pageCount++;
        }
        // Clearing first keeps a second call from stacking a second indicator.
        linearLayout.removeAllViews();
        pageControl = new PageControl(this);
        
        Drawable page_focused = this.getResources()
		.getDrawable(R.drawable.pager_fg);
        Drawable page_unfocused = this.getResources()
		.getDrawable(R.drawable.pager_bg);
        this.pageControl.setup(pageCount, page_focused, page_unfocused);
        linearLayout.addView(pageControl);
        adapter = new SaleItemAdapter(this,items,gallery);
        gallery.setAdapter(adapter);
        gallery.setOnItemClickListener(this);
        gallery.setOnItemSelectedListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			FeimaorApplication.getInstance().finishActivity(this);
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
  		
		// Each gallery position is a page of four cells in a 2×2 grid. The offset within the page
		// is top-left 0, top-right 1, bottom-left 2, bottom-right 3, and a touch exactly on a
		// halfway line counts as left or top. Page 2 tapped at the bottom right gives 2 * 4 + 3 =
		// 11.
		float x = gallery.getTouchX();
		float y = gallery.getTouchY();
		
		int realPosition = 0;
		
		// 每页四格，按点击位置所在象限换算条目下标
		if(x <= screenWidth / 2 && y <= screenHeight / 2){
			realPosition = position * 4;
		}else if(x > screenWidth / 2 && y <= screenHeight / 2){
			realPosition = position * 4 + 1;
		}else if(x <= screenWidth / 2 && y > screenHeight / 2){
			realPosition = position * 4 + 2;			
		}else if(x > screenWidth / 2 && y > screenHeight / 2){
			realPosition = position * 4 + 3;
		}
		// The last page can have fewer than four items, so a tap on an empty cell is ignored.
		if(realPosition < items.size()){
			SaleItemDialog dialog = new SaleItemDialog(this,(SaleItem)items.get(realPosition),43,dealerId);
			dialog.show();
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {		
		// The gallery position is the page index, which the indicator highlights.
		pageControl.setImage(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Static, so handler and listener code can close a given instance.
	 */
	static void closeActivity(FMLocalDMActivity activity) {
		FeimaorApplication.getInstance().finishActivity(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
				// Stops the queue that carried the promotion request, then drops the adapter
				// reference.
				requestQueue.stop();
				if(adapter != null){
					adapter = null;
				}
	}
}
