/*
 * Shows one shop's details. onCreate reads the shop id from the Intent, and loadDetail posts a
 * "shopDetail" request whose callback receives the reply. showDetail then renders the image, name,
 * phone, traffic, hours, promotion entries and one generated row per branch from the detail field,
 * which must be set first. Taps lead to a call-confirm dialog, the brand page, the DM page or a
 * branch detail, and the offline reload link repeats loadDetail. Errors show a non-cancelable
 * dialog whose OK listener handles what follows.
 */
package com.albetra.parity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.image.BitmapHelper;
import com.android.Mobi.fmutils.request.ApiRequest;
import com.android.Mobi.fmutils.request.ImageRequest;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.FMShopDetailEntity;
import com.albetra.entity.FMShopListInfoEntity;
import com.albetra.promotion.AusleseActivity;
import com.albetra.promotion.DMActivity;
import com.albetra.view.CustomDialog;
import com.albetra.view.ProgressDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class FMShopDetailActivity extends BaseActionBarActivity implements View.OnClickListener {
	/**
	 * Replaced with a new ProgressDialog on every loadDetail call.
	 */
	ProgressDialog detailDialog;
	FMShopDetailEntity detail;
	ImageView shopImage;
	RequestQueue requestManager;
	BitmapHelper imageLoader;
	View errorView;
	private String goodsShopId;
	//屏幕宽度
	private int screenWidth = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().widthPixels;
	//像素密度
	private float density = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().density;
	//店铺图片
	Bitmap shopBitmap = null;  

	@Override
	public void changeSkin() {
	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestManager = RequestFactory.create(this);
		imageLoader = FmTmApplication.getInstance().getBitmapCache();
		// Registers this activity with the application's activity list.
		FmTmApplication.getInstance().addActivity(this);		
		setContentView(R.layout.activity_shop_detail);
		
		goodsShopId = getIntent().getStringExtra("shopID");
		errorView = findViewById(R.id.error);
		//离线点击重新加载
		findViewById(R.id.text_offline_reload).setOnClickListener(this);
		//加载数据
		loadDetail();
	}
	
	private void loadDetail() {
		detailDialog = new ProgressDialog(this);
		// goodsShopId is inserted without quotes, so it goes out as a bare JSON value: "42" gives
		// {"shopId":42}.
		String params = "{\"shopId\":" + goodsShopId + "}";
		ApiRequest request = new ApiRequest(this, "shopDetail", params, FmTmApplication.getInstance().getFmUtil(), new ShopDetailCallback(this));		
		// Tags the request so it can be identified in the queue.
		request.setTag("FMSHOPDETAIl_post");
		request.setTimeout(TimeUnit.DAYS, 2000);
		requestManager.add(request);
	}
	
	/**
	 * 显示详情画面
	 */
	final void showDetail() {
		Resources r = getResources();
		
		//打开详情页面，显示对应的内容
		((LinearLayout) findViewById(R.id.shop_detail)).setVisibility(View.VISIBLE);
		shopImage = (ImageView) findViewById(R.id.shop_image);
		//加载店铺图片
		String imageUrlString = detail.getShopImage();
		if (shopBitmap == null) {
			ImageRequest imgReq = new ImageRequest(imageUrlString, new ShopImageCallback(this), 0, 0, null);
			requestManager.add(imgReq);
		} else {
			shopImage.setImageBitmap(shopBitmap);
		}
		
		//设置商品标题名称
		String shopName = detail.getShopName();
		// With an empty name, neither the action-bar title nor the name view is set.
		if (!TextUtils.isEmpty(shopName)) {
			View titleView = FmTmApplication.getInstance().createTitleView(shopName);
			setMiddleView(titleView);
			TextView mShopName = (TextView) findViewById(R.id.shop_name);
			mShopName.setText(shopName);
		}
		
		//商店电话，交通信息，其他（营业时间），促销
		TextView shopTel = (TextView) findViewById(R.id.shop_tel);
		String tel = detail.getShopTel();
		// An empty phone number is replaced with placeholder text before the slash check.
		if (TextUtils.isEmpty(detail.getShopTel())) {
			tel = getString(R.string.FMShopDetailActivity_no_tel);
		}
		// Only the first of several slash-separated numbers is shown: "111/222" shows "111".
		if (tel.contains("/")) {
			String[] telArray = tel.split("/");
			tel = telArray[0];
		}
		shopTel.setText(getString(R.string.FMShopDetailActivity_tel) + tel);
		shopTel.setOnClickListener(this);
		
		TextView shopTraffic = (TextView) findViewById(R.id.traffic);
		String traffic = detail.getTraffic();
		if (TextUtils.isEmpty(traffic)) {
			traffic = getString(R.string.FMShopDetailActivity_no_msg);
		}
		shopTraffic.setText(getString(R.string.FMShopDetailActivity_traffic) + traffic);
		
		TextView shopOtherInf = (TextView) findViewById(R.id.business_time);
		String businessTime = detail.getBusinessTime();
		if (TextUtils.isEmpty(detail.getBusinessTime())) {
			businessTime = getString(R.string.FMShopDetailActivity_no_msg);
		}
		shopOtherInf.setText(getString(R.string.FMShopDetailActivity_other) + businessTime);
		
		//促销活动时段
		String periodStr = detail.getPromotionTime();
		// The promotion block appears only when a period exists. The brand and DM entries each
		// need their own id above 0, and both use the period as their second line.
		if (!TextUtils.isEmpty(periodStr)) {	
			
			findViewById(R.id.promotion).setVisibility(View.VISIBLE);
			
			// 品牌信息
			if (detail.getPmainid() > 0) {
				findViewById(R.id.pmain_frame).setVisibility(View.VISIBLE);
				TextView pmain = (TextView) findViewById(R.id.pmain);
				pmain.setText(makeHighlightText(r.getString(R.string.pmain), r.getColor(R.color.orange), periodStr));
				pmain.setOnClickListener(this);
				// When both brand and DM are shown, each view gets wrap-content params and keeps
				// only its left compound drawable, dropping the top, right and bottom ones.
				if (detail.getPdmid() > 0) {
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, 1);
					pmain.setLayoutParams(lp);
					pmain.setCompoundDrawablesWithIntrinsicBounds(pmain.getCompoundDrawables()[0], null, null, null);
				}
			}
			
			// 显示dm
			if (detail.getPdmid() > 0) {
				findViewById(R.id.pdm_frame).setVisibility(View.VISIBLE);
				TextView pdm = (TextView) findViewById(R.id.pdm);
				pdm.setText(makeHighlightText(r.getString(R.string.pdm), r.getColor(R.color.pdm), periodStr));
				// DM taps go to their own listener rather than to this activity's onClick.
				pdm.setOnClickListener(new ShopDetailClickListener(this));
				if (detail.getPmainid() > 0) {
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, 1);
					pdm.setLayoutParams(lp);
					pdm.setCompoundDrawablesWithIntrinsicBounds(pdm.getCompoundDrawables()[0], null, null, null);
				}
			}
		}
		
		//连锁店列表
		final List<FMShopListInfoEntity> shopList = detail.getShopList();
		//城市下店铺列表
		if (shopList != null && shopList.size() > 0) {
			LinearLayout shopListFrameLayout = ((LinearLayout) findViewById(R.id.shop_list));
			shopListFrameLayout.setVisibility(View.VISIBLE);
			int length = shopList.size();
		    // Each branch becomes a RelativeLayout row: an arrow pinned right and centered
		    // vertically, the name across the row, and the address below the name.
		    for (int i = 0; i < length; i++) {	
		    	//在LinearLayout使用
		    	LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
	    		//根据索引添加布局
		    	RelativeLayout relativeLayout = new RelativeLayout(this);
		    	//右侧箭头
		    	ImageView imageView = new ImageView(this);
		    	imageView.setId(new Integer(1112));
		    	imageView.setImageResource(R.drawable.right_arrow);
		    	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    	layoutParams.setMargins(0, 0, (int) (5 * density), 0);  	
		    	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  	
		    	layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		    	relativeLayout.addView(imageView, layoutParams);
		    	//店铺名称
		    	TextView textView = new TextView(this);
		    	textView.setTextSize(14);
		    	textView.setTextColor(Color.rgb(51, 51, 51));
		    	RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    	relativeLayout.addView(textView, layoutParams2);
		    	textView.setText(shopList.get(i).getShopName());
		    	// The id must be set before the address rule below reads textView.getId(), because
		    	// BELOW anchors the address to that id.
		    	textView.setId(new Integer(69));
		    	//地址
		    	TextView shopAddress = new TextView(this);
		    	RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    	layoutParams3.addRule(RelativeLayout.BELOW, textView.getId());
		    	shopAddress.setLayoutParams(layoutParams3);
		    	shopAddress.setTextColor(0xff666666);
		    	shopAddress.setTextSize(12);
		    	shopAddress.setText(shopList.get(i).getShopAddr());
		    	relativeLayout.addView(shopAddress);
		    		
		    	//如城市下只有1个店铺，是“最后一个”也是“第一个”
	    		relativeLayout.setOnClickListener(new BranchClickListener(null, shopList.get(i)));
	    		if (shopList.size() == 1) {	
	    			
	    		} else if (i == 0) {	
	    		} else if (i == shopList.size() - 1) {	
	    		}	
	    		// Row padding is 8 top and bottom and 10 right, each scaled by density.
	    		relativeLayout.setPadding(0, (int) (8 * density), (int) (10 * density), (int) (8 * density));
	    		shopListFrameLayout.addView(relativeLayout, rlp);
	    		
	    		//最后一店铺不显示分割条
	    		if (i != shopList.size() - 1) {
	    			//分割条
		    		ImageView imageViewWnd = new ImageView(this);
		    		imageViewWnd.setImageResource(R.color.line);	    		
		    		LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		    		shopListFrameLayout.addView(imageViewWnd, layoutParams4);
	    		}	    		
		    }		
		}
	}

	/**
	 * 若发生错误，显示错误消息，就退出程序
	 * @param error 弹出消息
	 */
	final void showError(String error) {
		CustomDialog cb = new CustomDialog(this);
		// Not cancelable; the user must press OK, whose listener handles what follows.
		cb.setCancelable(false);
		cb.setMessage(error);
		cb.setLeftButton(getString(R.string.ok), new ShopDetailExitListener(this));
		cb.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		exit();
    	    return true;
    	}
    	return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()){
		// 点击对应ID的事件
		case 10:
			exit();
			break;
		case R.id.shop_tel:
			// Only a real number opens the confirm dialog, so a tap on the placeholder does
			// nothing; the message shows the full stored number, slashes included.
			if (!TextUtils.isEmpty(detail.getShopTel())) {
				CustomDialog cb = new CustomDialog(this);
				cb.setMessage(getString(R.string.FMShopDetailActivity_tel_tip) + detail.getShopTel() + "?");
				cb.setLeftButton(getString(R.string.ok), new ShopDialPhoneListener(this));
				cb.setRightButton(getString(R.string.cancel), null);
				cb.show();
			}
			break;
		case R.id.pmain:
			// Opens the brand page with the brand id as an int extra.
			Intent ideaList = new Intent(this, AusleseActivity.class);
			ideaList.putExtra("pmainid", detail.getPmainid());
			startActivity(ideaList);
			break;
		case R.id.text_offline_reload:
			// Retry after an offline error: builds a new progress dialog and sends the request
			// again.
			loadDetail();
			break;
		default:
			break;
		}
	}
	
	@Override
    public void onResume() {
    	super.onResume();
    }

	@Override
    public void onDestroy() {    	
    	super.onDestroy();
    	// Cancels queued requests and then stops the queue once the activity is destroyed.
    	requestManager.cancelAll();
    	requestManager.stop();
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        exit();
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * 开启特卖页面
	 */
	final void openDm() {
		// Starts the DM page with no extras.
		Intent dmIntent = new Intent(this, DMActivity.class);
		startActivity(dmIntent);		
	}
	
	/**
	 * 生成带颜色和字号的标题，后接换行和内容
	 */
    private CharSequence makeHighlightText(String key, int color, String val) {
        // The key gets the color and a 1.167x size. EXCLUSIVE_EXCLUSIVE spans do not grow over
        // text appended later, so the newline and the value keep the default style: key "Brand"
        // and value "weekend" show a larger colored "Brand" with "weekend" on the next line.
        SpannableStringBuilder ssb = new SpannableStringBuilder(key);
        //字体颜色
        ssb.setSpan(new ForegroundColorSpan(color), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //字体大小
        ssb.setSpan(new RelativeSizeSpan(1.167f), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置相对字体大小
        ssb.append("\n" + val);
        return ssb;
    }

    /**
     * Per-row click handler that holds the branch it opens.
     */
    class BranchClickListener implements View.OnClickListener {
    	private FMShopListInfoEntity branch;
    	private String city;
    	
    	public BranchClickListener(String city, FMShopListInfoEntity branch) {
    		this.branch = branch;
    		this.city = city;   		
    	}
    	
		@Override
		public void onClick(View v) {
			// Opens the branch detail only when city is empty; putExtra here needs the entity to
			// be Serializable or Parcelable.
			if (TextUtils.isEmpty(city)) {
				Intent intent = new Intent(FMShopDetailActivity.this, FMShopBranchDetailActivity.class);
				intent.putExtra("data", branch);
        		startActivity(intent);
			}
		}
    }
	
}
