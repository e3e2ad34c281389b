/*
 * Shows a list of Taobao items for one goods id and opens the chosen item's link in
 * FMWebviewActivity. onCreate scales the background images to the screen and installs a static
 * handler. It then either restores a saved entity or sends a "taobaoList" API request whose reply
 * goes to TaobaoListCallback. The field taobaoEntity is the shared state: initListView,
 * onItemClick and onSaveInstanceState all read it, so initListView must only run once the entity
 * is set. Errors in the entity show a dialog with no list.
 */
package com.albetra.feimaor.parity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.image.BitmapLoader;
import com.android.Mobi.fmutils.net.ApiRequest;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.compare.FMWebviewActivity;
import com.albetra.feimaor.entity.TaobaoEntity;
import com.albetra.feimaor.entity.TaobaoItem;
import com.albetra.feimaor.view.LoadingDialog;
import com.albetra.feimaor.view.MessageDialog;

public class FMTaobaoActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	RequestQueue requestQueue;
	/**
	 * Static so other classes can reach the activity, and reassigned on every onCreate, so it
	 * always refers to the most recently created instance.
	 */
	public static Handler updateHandler;
	/**
	 * Read from the application's display metrics when the object is constructed, before onCreate
	 * runs.
	 */
	private int screenWidth = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().widthPixels;
	private float screenDensity = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;
	
	TaobaoListAdapter taobaoAdapter;
	private BitmapLoader imageLoader;
	private String goodsId;
	LoadingDialog loadingView;
	TaobaoEntity taobaoEntity;
	int goodsCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_taobao_activity);
		
		requestQueue = NetworkUtil.newRequestQueue(this);
		imageLoader = FeimaorApplication.getInstance().getImageLoader();
		FeimaorApplication.getInstance().addActivity(this);
		
		RelativeLayout rootView = (RelativeLayout) findViewById(R.id.root);
		rootView.setLayoutParams(new RelativeLayout.LayoutParams(FeimaorApplication.getInstance().getScreenWidth(), FeimaorApplication
				.getInstance().getScreenHeight()));
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		// The glass background is decoded at full screen width and height; if decoding returns
		// null, the layout keeps its own background.
		Bitmap glassBg = imageLoader.loadBitmap(R.drawable.fm_glass_bg_320x480, screenWidth, FeimaorApplication.getInstance().getScreenHeight());
		if(glassBg != null){
			rootView.setBackgroundDrawable(new BitmapDrawable(glassBg));
		}
		// The title bar image is 45 dp tall, converted to pixels; at density 2.0 it is decoded at
		// 90 px high.
		Bitmap titleBg = imageLoader.loadBitmap(R.drawable.fm_taobao_title_bg_320x45, screenWidth, (int)(45f*screenDensity));
		if(titleBg != null){
			titleLayout.setBackgroundDrawable(new BitmapDrawable(titleBg));
		}
		updateHandler = new TaobaoHandler(this);
		// On recreation a saved entity is reused and no request is sent; with none saved the list
		// is requested again. An entity that carries
		// an error shows the network-failure dialog and returns before the list is built.
		if(savedInstanceState != null){
			goodsId = savedInstanceState.getString("goodsId");
			taobaoEntity = (TaobaoEntity) savedInstanceState.getSerializable("taobaoEntity");
			if(taobaoEntity == null){
				loadTaobaoList();
				return;
			}
			if(taobaoEntity.hasError()){
				showErrorDialog(getString(R.string.error_network_failed));
				return;
			}
			goodsCount = taobaoEntity.getGoodsCount();
			initListView();
		} else {
			goodsId = getIntent().getStringExtra("goodsId");
			loadTaobaoList();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("goodsId", goodsId);
		outState.putSerializable("taobaoEntity", taobaoEntity);
	}

	final void loadTaobaoList() {
		loadingView = new LoadingDialog(this);
		// The goodsId is put into a one-field JSON object by string concatenation; a null goodsId
		// becomes the text null inside the quotes.
		String param = "{\"goodsId\":\"" + goodsId + "\"}";
		ApiRequest request = new ApiRequest(this, "taobaoList", param, FeimaorApplication.getInstance().getUtil(),
				new TaobaoListCallback(this));
		// The tag marks every request from this screen with the same name on the queue.
		request.setTag("FMTaobaoActivity");
		request.send();
		requestQueue.add(request);
	}
	
	final void initListView() {
		Button back = (Button)findViewById(R.id.back);
		back.setOnClickListener(this);
		ListView listView = (ListView)findViewById(R.id.listview);
		// The adapter shows the entity's item list in order; onItemClick relies on this order when
		// it maps a row back to an item.
		TaobaoListAdapter adapter = new TaobaoListAdapter(this, taobaoEntity.getItems(),goodsId);
		this.taobaoAdapter = adapter;
		// Although the inflated view is named as a footer, it is added as a header, which moves
		// every item row down by one position.
		RelativeLayout footerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.fm_compare_list_header, null);
		listView.addHeaderView(footerView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	final void showErrorDialog(String message){
		// A dialog cannot be attached to an activity that is finishing, so the dialog is skipped
		// in that state.
		if(!isFinishing()){
			MessageDialog dialog = new MessageDialog(this);
			// Because the dialog cannot be cancelled, it can only be closed with the OK button,
			// which ErrorDialogListener handles.
			dialog.setCancelable(false);
			dialog.setMessage(message);
			dialog.setPositiveButton(getString(R.string.base_ok), new ErrorDialogListener(this));
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			FeimaorApplication.getInstance().finishActivity(this);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// position 0 is the list header
		if(position != 0){
			// The header takes row 0, so row 3 maps to item index 2.
			String url = ((TaobaoItem) taobaoEntity.getItems().get(position - 1)).getUrl();
			if(TextUtils.isEmpty(url)){
				return;
			}
			if(!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("ftp")
					&& !url.startsWith("rtsp") && !url.startsWith("mms")){
				url = "http://" + url;
			}
			Intent intent = new Intent(this, FMWebviewActivity.class);
	    	intent.putExtra("url", url);
	    	intent.putExtra("from", 39);
	    	startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the adapter reference when the activity is destroyed.
		if(taobaoAdapter != null){
			taobaoAdapter = null;
		}
	}
}
