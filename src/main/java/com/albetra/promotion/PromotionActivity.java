/*
 * Shows a promotions screen: up to three flyer entries with image, name and date, then one
 * inflated row per promotion with up to four product thumbnails and prices. onCreate restores any
 * saved entity and builds the request queue and image loader. loadData then posts a request when
 * the network state is 211, or else parses the string cached under "PromotionActivity". Parsed
 * content goes through showPromotions, which also hands the flyer list to the application
 * singleton. When nothing can be shown, showEmptyState swaps the scroll view for an online or
 * offline empty layout whose reload links post the request again.
 */
package com.albetra.promotion;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.AuslesePromotionEntity;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.DmEntity;
import com.albetra.entity.PromotionStartEntity;
import com.albetra.entity.ShopTopEntity;
import com.albetra.skin.ThemeManager;
import com.albetra.util.CacheUtil;
import com.albetra.view.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PromotionActivity extends BaseActionBarActivity implements View.OnClickListener {
    Handler handler;
    RequestQueue requestQueue;
    ProgressDialog dialog;
	private RelativeLayout emptyLayout;
    private LinearLayout offlineEmptyLayout;
    private LinearLayout onlineEmptyLayout;
    private ReloadTask reloadTask;
	private ScrollView promotionScroll;
	private ImageLoader imageLoader;
	private TextView moreDmText;
	private NetworkImageView dmImage1, dmImage2, dmImage3;
	private TextView dmName1, dmName2, dmName3, dmDate1, dmDate2, dmDate3;
	private LinearLayout promotionLayout;
	private TextView moreTextView;
    /**
     * Last entity passed to showPromotions; it is written into the instance state bundle so a
     * recreated activity can restore the application's flyer list.
     */
    private AuslesePromotionEntity promotionEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion);
		
		// On recreation the saved entity only refills the application's flyer list; the screen
		// itself is still filled by loadData below.
		if (savedInstanceState != null) {
			promotionEntity = (AuslesePromotionEntity) savedInstanceState.getSerializable("AuslesePromotionEntity");
			if (promotionEntity != null) {
				FmTmApplication.getInstance().setDmList(promotionEntity.getDmlist());
			}
		}
		
		setMiddleView(FmTmApplication.getInstance().createTitleView(getString(R.string.market_promotion)));
		// The queue and image loader must exist before loadData runs, because showPromotions hands
		// imageLoader to every NetworkImageView it fills.
		requestQueue = RequestFactory.newRequestQueue(this);
		imageLoader = new UriImageLoader(requestQueue, FmTmApplication.getInstance().getImageCache());
		dialog = new ProgressDialog(this);
		
		initHandler();
		initViews();
		loadData();
	}

    /**
     * Reapplies the current skin's theme colour to the more-promotions link only; type-title texts
     * in rows already inflated keep the colour they got when created.
     */
    @Override
    public void changeSkin() {
        moreTextView.setTextColor(Color.parseColor(ThemeManager.getInstance().getSkin().themeColor));
    }
	
	/**
	 * Both overloads write promotionEntity under the key onCreate reads, so the entity survives
	 * recreation whichever one the platform calls.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		outState.putSerializable("AuslesePromotionEntity", promotionEntity);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("AuslesePromotionEntity", promotionEntity);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			MobclickAgent.onEvent(PromotionActivity.this, "PromotionToHome");
			exit();
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Back logs the same analytics event as the home button and calls exit, and the default key
	 * handling still runs afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MobclickAgent.onEvent(PromotionActivity.this, "PromotionToHome");
			exit();
		}
		
		return super.onKeyDown(keyCode, event);
	}

    @SuppressLint("HandlerLeak")
	private void initHandler() {
        handler = new PromotionHandler(this);
    }

    /**
     * Finds the two empty-state containers inside emptyLayout and hides both until showEmptyState
     * picks one; the reload links, the more-flyers link, the three flyer images and the
     * more-promotions link all route to onClick.
     */
    private void initViews() {
        emptyLayout = (RelativeLayout) findViewById(R.id.rlayout_empty);
        onlineEmptyLayout = (LinearLayout) emptyLayout
                .findViewById(R.id.llayout_online_empty);
        TextView topOnlineReload=(TextView) onlineEmptyLayout.findViewById(R.id.text_online_reload);
        
        offlineEmptyLayout = (LinearLayout) emptyLayout
                .findViewById(R.id.llayout_offline_empty);
        TextView topOfflineReload=(TextView) offlineEmptyLayout.findViewById(R.id.text_offline_reload);
        
        onlineEmptyLayout.setVisibility(View.GONE);
        offlineEmptyLayout.setVisibility(View.GONE);
        
        topOnlineReload.setOnClickListener(this);
        topOfflineReload.setOnClickListener(this);
        
        promotionScroll = (ScrollView) findViewById(R.id.promotion_scroll);
        
        moreDmText = (TextView) findViewById(R.id.text_more_dm);
        moreDmText.setOnClickListener(this);
        
        dmImage1 = (NetworkImageView) findViewById(R.id.image_dm1);
        dmImage1.setOnClickListener(this);
        dmName1 = (TextView) findViewById(R.id.text_dm_name1);
        dmDate1 = (TextView) findViewById(R.id.text_dm_date1);
        
        dmImage2 = (NetworkImageView) findViewById(R.id.image_dm2);
        dmImage2.setOnClickListener(this);
        dmName2 = (TextView) findViewById(R.id.text_dm_name2);
        dmDate2 = (TextView) findViewById(R.id.text_dm_date2);
        
        dmImage3 = (NetworkImageView) findViewById(R.id.image_dm3);
        dmImage3.setOnClickListener(this);
        dmName3 = (TextView) findViewById(R.id.text_dm_name3);
        dmDate3 = (TextView) findViewById(R.id.text_dm_date3);
        
        promotionLayout = (LinearLayout) findViewById(R.id.llayout_promotion);

        moreTextView = (TextView) findViewById(R.id.text_more_promotion);
        moreTextView.setTextColor(Color.parseColor(ThemeManager.getInstance().getSkin().themeColor));

        moreTextView.setOnClickListener(this);
    }

	/**
	 * Either reload link starts a fresh ReloadTask; the more-flyers link and any of the three
	 * flyer images open DMActivity with a "from" extra; the more-promotions link opens
	 * AusleseActivity with both ids 0.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_offline_reload:
		case R.id.text_online_reload:
			reloadTask = new ReloadTask();
			reloadTask.execute();
			
			break;
		case R.id.text_more_dm:
		case R.id.image_dm1:
		case R.id.image_dm2:
		case R.id.image_dm3:
			MobclickAgent.onEvent(PromotionActivity.this, "PromotionToPlaybill");
			Intent dmIntent = new Intent(PromotionActivity.this, DMActivity.class);
			dmIntent.putExtra("from", "PromotionActivity");
			startActivity(dmIntent);
			
			break;
		case R.id.text_more_promotion:
			startAusleseActivity(0, 0);
			
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * With network state 211 the data comes from requestPromotionStart; otherwise the cached
	 * string is parsed, and the offline empty layout appears only when that cache is empty or does
	 * not yield usable content.
	 */
	private void loadData() {
		if (FmTmApplication.getInstance().getNetworkState() == 211) {
			requestPromotionStart();
		} else {
			String cachedData = CacheUtil.get("PromotionActivity");
			boolean parsed = parseCachedPromotion(cachedData);
			
			if (!parsed) {
				showEmptyState(false);
			}
		}
	}
	
	/**
	 * Returns true only when the JSON parses to a non-null result with resCode 0 and non-null
	 * content, and in that case the content has already been shown; an empty or null string
	 * returns false without parsing.
	 */
	boolean parseCachedPromotion(String cachedData) {
		if (!TextUtils.isEmpty(cachedData)) {
            BaseEntity<AuslesePromotionEntity> resultEntity = JSON.parseObject(
            		cachedData, new PromotionTypeReference(this));
            
            if (resultEntity != null && resultEntity.getResCode() == 0 
            		&& resultEntity.getResContent() != null) {
            	showPromotions(resultEntity.getResContent());
            	
            	return true;
            } else {
            	return false;
            }
            
        } else {
            return false;
        }
	}
	
	/**
	 * isOnline picks the visible empty layout: true shows the online one, false the offline one;
	 * the scroll view is hidden in both cases.
	 */
	void showEmptyState(boolean isOnline) {
		emptyLayout.setVisibility(View.VISIBLE);
		promotionScroll.setVisibility(View.GONE);
		
		if (isOnline) {
			onlineEmptyLayout.setVisibility(View.VISIBLE);
            offlineEmptyLayout.setVisibility(View.GONE);
		} else {
			onlineEmptyLayout.setVisibility(View.GONE);
			offlineEmptyLayout.setVisibility(View.VISIBLE);
		}
	}

    /**
     * The scroll view is shown first, then replaced by the empty state when both the flyer list
     * and the promotion list are null or empty, choosing online or offline from the same 211 check
     * loadData uses.
     */
    private void showPromotions(AuslesePromotionEntity promotionEntity) {
    	emptyLayout.setVisibility(View.GONE);
		promotionScroll.setVisibility(View.VISIBLE);
		
		this.promotionEntity = promotionEntity;
	
		List<DmEntity> dmList = promotionEntity.getDmlist();
		List<PromotionStartEntity> promotionList = promotionEntity.getPromotionList();
		
		if ((dmList == null || dmList.size() == 0)
				&& (promotionList == null || promotionList.size() == 0)) {
			showEmptyState(FmTmApplication.getInstance().getNetworkState() == 211);
			
			return;
		}
		
		// The flyer list is handed to the application even when it is null; the first flyer's
		// picture URL becomes the home page picture only when there is at least one flyer.
		FmTmApplication.getInstance().setDmList(dmList);
		int dmSize = dmList == null ? 0 : dmList.size();
		if (dmSize > 0) {
			FmTmApplication.getInstance().setHomePagePicUrl(dmList.get(0).getHomePagePicUrl());
		}
		// Three flyer images share the width left after two big and two bigger margins; e.g. a
		// 1080 px screen with margins of 30 and 20 gives (1080 - 60 - 40) / 3 = 326 px, and the
		// 115:86 ratio gives a height of 326 * 115 / 86 = 435 px.
		int imageWidth = (FmTmApplication.getInstance().getScreenWidth() 
				- getResources().getDimensionPixelOffset(R.dimen.big_margin) * 2 
				- getResources().getDimensionPixelOffset(R.dimen.bigger_margin) * 2) / 3;
		int imageHeight = imageWidth * 115 / 86;
		
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
		// Only a right margin is set, spacing each flyer from the one after it.
		lParams.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.bigger_margin), 0);
		
		// Only as many flyer slots as there are list entries are filled, at most three; unused
		// slots keep their layout defaults.
		if (dmSize > 0) {
			dmImage1.setDefaultImageResId(R.mipmap.load_fail);
			loadImage(dmImage1, dmList.get(0).getHomePagePicUrl());
			
			dmImage1.setLayoutParams(lParams);
			dmName1.setText(dmList.get(0).getPromotionName());
			dmDate1.setText(dmList.get(0).getDate());
		}
		
		if (dmSize > 1) {
			dmImage2.setDefaultImageResId(R.mipmap.load_fail);
			loadImage(dmImage2, dmList.get(1).getHomePagePicUrl());
			dmImage2.setLayoutParams(lParams);
			dmName2.setText(dmList.get(1).getPromotionName());
			dmDate2.setText(dmList.get(1).getDate());
		}
		
		if (dmSize > 2) {
			dmImage3.setDefaultImageResId(R.mipmap.load_fail);
			loadImage(dmImage3, dmList.get(2).getHomePagePicUrl());
			// The third flyer gets new params without the right margin, so no gap is added after
			// it.
			dmImage3.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
			dmName3.setText(dmList.get(2).getPromotionName());
			dmDate3.setText(dmList.get(2).getDate());
		}
        
		// One row is inflated and appended to promotionLayout per promotion; the null check in the
		// loop condition means a null list adds no rows.
		for (int promotionIndex = 0; promotionList != null && promotionIndex < promotionList.size(); promotionIndex++) {
        	View promotionView = View.inflate(PromotionActivity.this, R.layout.item_auslese_promotion, null);
        	
        	TextView nameText = (TextView) promotionView.findViewById(R.id.text_shop_name);
        	TextView typeTitleText = (TextView) promotionView.findViewById(R.id.text_type_title);
        	TextView dateText = (TextView) promotionView.findViewById(R.id.text_promotion_date);
        	
        	NetworkImageView goodPicImage1 = (NetworkImageView) promotionView.findViewById(R.id.image_shop_good_pic1);
        	NetworkImageView goodPicImage2 = (NetworkImageView) promotionView.findViewById(R.id.image_shop_good_pic2);
        	NetworkImageView goodPicImage3 = (NetworkImageView) promotionView.findViewById(R.id.image_shop_good_pic3);
        	NetworkImageView goodPicImage4 = (NetworkImageView) promotionView.findViewById(R.id.image_shop_good_pic4);
        	
        	TextView priceText1 = (TextView) promotionView.findViewById(R.id.text_shop_good_price1);
        	TextView priceText2 = (TextView) promotionView.findViewById(R.id.text_shop_good_price2);
        	TextView priceText3 = (TextView) promotionView.findViewById(R.id.text_shop_good_price3);
        	TextView priceText4 = (TextView) promotionView.findViewById(R.id.text_shop_good_price4);
        	View divideLine = promotionView.findViewById(R.id.line);
        	
        	PromotionStartEntity startEntity = promotionList.get(promotionIndex);
        	nameText.setText(startEntity.getShopName());
        	dateText.setText(startEntity.getPromtDate());
        	
        	// The type title is formatted into a string resource, coloured with the current skin
        	// and made clickable for this promotion.
        	typeTitleText.setText(String.format(getString(R.string.promotion_type_title), startEntity.getTypeTitle()));
            typeTitleText.setTextColor(Color.parseColor(ThemeManager.getInstance().getSkin().themeColor));
        	
        	typeTitleText.setOnClickListener(new PromotionStartClickListener(PromotionActivity.this, startEntity));
        	
        	List<ShopTopEntity> shopTopList = startEntity.getShopTopList();
        	// Product thumbnails are square and split the width left after five big margins into
        	// four; e.g. (1080 - 5 * 30) / 4 = 232 px after integer division.
        	int good_pic_width = (FmTmApplication.getInstance().getScreenWidth() 
        			- getResources().getDimensionPixelOffset(R.dimen.big_margin) * 5) / 4;
        	LinearLayout.LayoutParams goodLParams = new LinearLayout.LayoutParams(good_pic_width, good_pic_width);
        	
        	// Up to four products per row are filled; each filled thumbnail opens AusleseActivity
        	// with that product's main and type ids.
        	int topSize = shopTopList.size();
        	if (topSize > 0) {
        		goodPicImage1.setDefaultImageResId(R.mipmap.load_fail);
        		loadImage(goodPicImage1, shopTopList.get(0).getImageUrl());
        		goodPicImage1.setOnClickListener(new ShopTopClickListener(shopTopList.get(0)));
        		goodPicImage1.setLayoutParams(goodLParams);
        		priceText1.setText(shopTopList.get(0).getPromotionPrice());
        	}
        	
        	if (topSize > 1) {
        		goodPicImage2.setDefaultImageResId(R.mipmap.load_fail);
        		loadImage(goodPicImage2, shopTopList.get(1).getImageUrl());
        		goodPicImage2.setOnClickListener(new ShopTopClickListener(shopTopList.get(1)));
        		goodPicImage2.setLayoutParams(goodLParams);
        		priceText2.setText(shopTopList.get(1).getPromotionPrice());
        	}
        	
        	if (topSize > 2) {
        		goodPicImage3.setDefaultImageResId(R.mipmap.load_fail);
        		loadImage(goodPicImage3, shopTopList.get(2).getImageUrl());
        		goodPicImage3.setOnClickListener(new ShopTopClickListener(shopTopList.get(2)));
        		goodPicImage3.setLayoutParams(goodLParams);
        		priceText3.setText(shopTopList.get(2).getPromotionPrice());
        	}
        	
        	if (topSize > 3) {
        		goodPicImage4.setDefaultImageResId(R.mipmap.load_fail);
        		loadImage(goodPicImage4, shopTopList.get(3).getImageUrl());
        		goodPicImage4.setOnClickListener(new ShopTopClickListener(shopTopList.get(3)));
        		goodPicImage4.setLayoutParams(goodLParams);
        		priceText4.setText(shopTopList.get(3).getPromotionPrice());
        	}
        	
        	// The divider under the last row is made invisible rather than gone, so it still keeps
        	// its space.
        	if (promotionIndex == promotionList.size() - 1) {
        		divideLine.setVisibility(View.INVISIBLE);
        	}
        	
        	promotionLayout.addView(promotionView);
        }
	}
    
    /**
     * An empty or null URL clears the image URL and shows the load-failure picture; otherwise the
     * loading picture shows while the URL is fetched through the shared imageLoader.
     */
    private void loadImage(NetworkImageView imageView, String imageUrl) {
    	if (TextUtils.isEmpty(imageUrl)) {
			imageView.setImageUrl(null, imageLoader);
			imageView.setDefaultImageResId(0);
			imageView.setDefaultImageResId(R.mipmap.load_fail);
		} else {
			imageView.setDefaultImageResId(0);
			imageView.setDefaultImageResId(R.mipmap.image_loading);
    		imageView.setImageUrl(imageUrl, imageLoader);
    	}
    }
    
    /**
     * Click listener bound to one product; it passes that product's pmainid and ptypeid on to
     * startAusleseActivity.
     */
    private class ShopTopClickListener implements View.OnClickListener {
    	ShopTopEntity shopTop;
    	
    	ShopTopClickListener(ShopTopEntity shopTop) {
    		this.shopTop = shopTop;
    	}

		@Override
		public void onClick(View v) {
			int mainId = shopTop.getPmainid();
			int typeId = shopTop.getPtypeid();
			
			startAusleseActivity(mainId, typeId);
		}
    	
    }
    
    /**
     * Logs the analytics event and opens AusleseActivity with the ids under the extras "ptypeid"
     * and "pmainid"; the more-promotions link sends 0 for both.
     */
    void startAusleseActivity(int mainId, int typeId) {
    	MobclickAgent.onEvent(PromotionActivity.this, "PromotionToPromotion");
		Intent intent = new Intent(PromotionActivity.this, AusleseActivity.class);
		intent.putExtra("ptypeid", typeId);
		intent.putExtra("pmainid", mainId);

		startActivity(intent);
    }
    
    /**
     * Sets a dismiss listener on the progress dialog, then queues a POST to the "promotionstart"
     * endpoint built from the application's shared request params, with the result passed to
     * PromotionLoadCallback. The tag is the same string loadData uses as its CacheUtil key, and
     * the cache time is given as 2000 days.
     */
    private void requestPromotionStart() {
		dialog.setOnDismissListener(new PromotionDismissListener(this));
        JsonPostRequest request = new JsonPostRequest(
        		RequestFactory.buildUrl(PromotionActivity.this, "promotionstart",
        				FmTmApplication.getInstance().getRequestParams()),
        		null, new PromotionLoadCallback(PromotionActivity.this));
        
        request.setTag("PromotionActivity");
        request.setCacheTime(TimeUnit.DAYS, 2000);
        requestQueue.add(request);
	}
    
    /**
     * The queue belongs to this activity, so it is stopped here after the base teardown.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	requestQueue.stop();
    }
    
    /**
     * doInBackground only calls requestPromotionStart and returns null, and onPostExecute adds
     * nothing, so results arrive only through the request callback.
     */
    private class ReloadTask extends AsyncTask<Integer, Void, String[]>{

        @Override
        protected String[] doInBackground(Integer... params) {
            
        	requestPromotionStart();
        	
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
        }

    }
}
