/*
 * Shows the sales promotions related to one goods id. onCreate takes its data from one of three
 * sources, in this order: a SaleList restored from saved state, a JSON string passed in the
 * intent, or a promotionProducts request sent through the request queue and answered by
 * SaleListCallback. refreshList builds the list with a header, an optional loading footer and a
 * load-more scroll listener. refreshAdapter updates the list after more items arrive and removes
 * the footer once every item is shown. A RefreshReceiver is registered in onStart and unregistered
 * in onStop, and onSaveInstanceState stores the session, the goods id and the SaleList for
 * recreation.
 */
package com.albetra.feimaor.parity;

import a_vcard.android.text.TextUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.image.BitmapLoader;
import com.android.Mobi.fmutils.request.ApiRequest;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.entity.SaleList;
import com.albetra.feimaor.model.StartEntity;
import com.albetra.feimaor.view.CustomStorkeView;
import com.albetra.feimaor.view.LoadingDialog;
import com.albetra.feimaor.view.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FMRelatedSaleActivity extends Activity implements OnClickListener, OnItemClickListener{

    private int screenWidth = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().widthPixels;
    private int screenHeight = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().heightPixels;

    private float density = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;
    
    private String json;
    
    //原始数据
    private List items;
    Bitmap bitmap;
    
    //当前该加载的页数，0为第一页
    int pageIndex = 0;
    
    private String goodsId;
    
    BitmapLoader imageLoader;
    RequestQueue requestManager;

    /**
     * The field is static, so the handler created in onCreate can be reached without an instance;
     * each new instance replaces it.
     */
    public static Handler uiHandler;
    
    boolean loadingMore = false;
    
    //总共的商品数量，用以判断全部已经完全显示
    int totalCount;
    int listSize;
    
    ListView listView;
    SaleListAdapter adapter;
    //封装所有的
    SaleList saleList;
    
    //加载更多后，如果出现加载完成再加载更多尾部的加载提示的处理。
    boolean footerAdded = false;
    LoadingDialog loadingDialog;
    
    LinearLayout footerView;
    
    boolean hasMore;
    
    private BroadcastReceiver refreshReceiver;

    //重置尾部加载提示的标记
    void clearFooterFlag() {
    	// Only the flag is reset here; a footer view already attached to the list stays attached.
    	footerAdded = false;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_deal);
		imageLoader = FeimaorApplication.getInstance().getImageLoader();
		requestManager = NetworkUtil.newRequestQueue(this);
		items = new ArrayList();

        FeimaorApplication.getInstance().addActivity(this);
		RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
		root.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.trunk);
		
		Bitmap bg = imageLoader.loadBitmap(R.drawable.title_bg, screenWidth, FeimaorApplication.getInstance().getScreenHeight());
		if (bg != null) {
			root.setBackgroundDrawable(new BitmapDrawable(bg));
		}
		Bitmap topBarBg = imageLoader.loadBitmap(R.drawable.top_bar_bg, screenWidth, (int) (45 * density));
		if (topBarBg != null) {
			layout.setBackgroundDrawable(new BitmapDrawable(topBarBg));
		}

		CustomStorkeView titleText = (CustomStorkeView) findViewById(R.id.titleText);
		titleText.setText(getString(R.string.sales_promotion));
		
		// On recreation the session is put back into the application first, then goodsId and the
		// saved SaleList are restored. The intent's json is not read on this path.
		if (savedInstanceState != null) {
			StartEntity startEntity = (StartEntity) savedInstanceState.getSerializable("startEntity");
			FeimaorApplication.getInstance().setSession(startEntity);
			goodsId = savedInstanceState.getString("goodsId");
			saleList = (SaleList) savedInstanceState.getSerializable("saleListEntity");
		}else{
		    Intent intent = getIntent();
		    goodsId = intent.getStringExtra("goodsId");
		    json = intent.getStringExtra("json");
		}
		
		
    	//左上角按钮
    	Button backButton = (Button) findViewById(R.id.leftButton);
    	backButton.setOnClickListener(this);
    	
    	uiHandler = new UiHandler(this);
    	// A restored SaleList is shown at once. Otherwise the intent JSON is parsed, and a network
    	// request with a loading dialog is made only when that JSON is empty. A parse failure just
    	// prints the stack trace and leaves the list unbuilt.
    	if (savedInstanceState != null && saleList != null) {
			totalCount = saleList.getTotalCount();
			refreshList();
		} else {
			if (!TextUtils.isEmpty(json)) {
				try {
					JSONObject saleListObject = new JSONObject(json);
					saleList = new SaleList(saleListObject);
					totalCount = saleList.getTotalCount();
					refreshList();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				requestSaleList(true);
			}
		}
	}
    

    final void requestSaleList(boolean showLoading) {
    	//加加载动画的dialog
		if (showLoading) {
			loadingDialog = new LoadingDialog(this);
		} else {
			loadingDialog = null;
		}
    	// The body is built by string concatenation. With goodsId 123 and pageIndex 0 it reads
    	// {"promotshowtype":1,"ptypeid":0,"goodsid":"123","displaySortType":0,"distType":0,"pageIndex":0}.
    	// goodsId is placed between quotes as it stands, and pageIndex selects the page, counting
    	// from 0.
    	String parameter = "{" +
				"\"promotshowtype\":" + 1 + "," +
				"\"ptypeid\":" + 0 + "," +
				"\"goodsid\":" + "\"" + goodsId + "\"" + "," +
				"\"displaySortType\":" + 0 + "," +
				"\"distType\":" + 0 + "," +
				"\"pageIndex\":" + pageIndex +
			"}";
		ApiRequest saleListRequest = new ApiRequest(this, "promotionProducts", parameter, FeimaorApplication.getInstance().getUtil(), new SaleListCallback(this, showLoading));
		saleListRequest.setTag("FMRelatedSaleActivity_post");
		// prepare is called before the request is queued, and the tag marks requests that come
		// from this screen.
		saleListRequest.prepare();
		requestManager.add(saleListRequest);
     }
     
    @SuppressWarnings("unchecked")
	final void refreshList() {
    	// listSize is brought in line with the number of items in saleList each time the list is
    	// built.
    	listSize = saleList.getItems().size();
    	Button reloadButton = (Button) findViewById(R.id.reloadButton);
    	reloadButton.setVisibility(View.GONE);
    	
		listView = (ListView) findViewById(R.id.listView);
		// The loading footer is added only when there are more items than one page holds: with
		// totalCount 25 and page size 10, a spinning footer is attached. footerAdded stops a
		// second footer from being added, and an attached footer is removed when everything fits
		// on one page.
		if (totalCount > saleList.getPageSize() && !footerAdded) {
			footerView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_loading, null);
			ImageView loadingImage = (ImageView) footerView.findViewById(R.id.loadingImage);
			Animation loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading);
			LinearInterpolator lip = new LinearInterpolator();
			loadingAnimation.setInterpolator(lip);
			loadingImage.startAnimation(loadingAnimation);
			listView.addFooterView(footerView);
			footerAdded = true;
		} else if (totalCount <= saleList.getPageSize() && footerAdded){
			footerAdded = false;
			listView.removeFooterView(footerView);
		}
		// The adapter wraps the list returned by saleList.getItems(). The sale_header view is
		// added as the first row, so list positions are one higher than adapter positions.
		adapter = new SaleListAdapter(this, saleList.getItems());
		RelativeLayout innerHeader = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.sale_header, null);
		listView.addHeaderView(innerHeader);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// Paging from here on is driven by LoadMoreScrollListener, which is given this activity.
		listView.setOnScrollListener(new LoadMoreScrollListener(this));
    }

    public final void refreshAdapter() {
    	listSize = saleList.getItems().size();
    	//加载完成之后会有这逻辑
    	if (adapter.getCount() >= totalCount && footerAdded) {
			footerAdded = false;
			listView.removeFooterView(footerView);
		}
		adapter.notifyDataSetChanged();
	}

    //弹出不可取消的提示框
    void showMessageDialog(String message) {
    	MessageDialog dialog = new MessageDialog(this);
    	// The dialog cannot be cancelled, so the user must press OK, which MessageDialogListener
    	// handles.
    	dialog.setCancelable(false);
    	dialog.setMessage(message);
    	dialog.setPositiveButton(getString(R.string.ok), new MessageDialogListener(this));
    	dialog.show();
    }
     
     
    @Override
    protected void onResume() {
         super.onResume();
    }
     
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
				FeimaorApplication.getInstance().finishActivity(this);	             
        		return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	 
    /**
     * 响应头部左侧按钮的点击
     */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.leftButton:
				FeimaorApplication.getInstance().finishActivity(this);
				break;
			default:
				break;
		}
	}

	/**
	 * 响应商品点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header, so with 10 items the footer sits at position 11, the adapter
		// count plus one. Clicks on it are ignored, and no other row gets any handling here.
		if (position != 0 && position == adapter.getCount() + 1 && footerAdded) {
			//点击尾部加载提示时不做处理
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Requests still in this activity's queue are stopped when it is destroyed, and the
		// adapter reference is dropped.
		requestManager.stop();
		if (adapter != null) {
			SaleListAdapter _temp = adapter;
			adapter = null;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The receiver listens for the com.albetra.feimaor action only while the activity is
		// started. A new RefreshReceiver is created on each start.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.albetra.feimaor");
		refreshReceiver = new RefreshReceiver(this);
		registerReceiver(refreshReceiver, filter);
	};
	
	@Override
	protected void onStop() {
		super.onStop();
		// This unregisters the receiver created by the matching onStart, so the two calls must
		// stay paired.
		unregisterReceiver(refreshReceiver);
	};

	//关闭当前页面
	void closePage() {
		FeimaorApplication.getInstance().finishActivity(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads these three keys back when savedInstanceState is non-null. If saleList is
		// still null at save time, onCreate takes the else branch with json unset.
		outState.putSerializable("startEntity", FeimaorApplication.getInstance().getSession());
		outState.putString("goodsId", goodsId);
		outState.putSerializable("saleListEntity", saleList);
	}
}
