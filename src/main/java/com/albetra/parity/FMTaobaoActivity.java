/*
 * Lists online-shop offers for one goods id and opens a tapped offer in WebViewActivity. onCreate
 * either restores goodsId and the response entity from saved state without using the network, or
 * reads goodsId from the Intent and lets loadList post a "taobaoList" request whose callback
 * receives the reply. showList binds the entity's list to the ListView, and onSaveInstanceState
 * stores both values so the restore path can rebuild it. A static handler is rebound to each new
 * instance.
 */
package com.albetra.parity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.image.BitmapHelper;
import com.android.Mobi.fmutils.request.ApiRequest;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.WebViewActivity;
import com.albetra.entity.FMTaobaoEntity;
import com.albetra.entity.FMTaobaoListInfoEntity;
import com.albetra.view.CustomDialog;
import com.albetra.view.ProgressDialog;

import java.util.concurrent.TimeUnit;

public class FMTaobaoActivity extends BaseActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private String goodsId;
	ProgressDialog progressDialog;
	TaobaoListAdapter listAdapter;
	FMTaobaoEntity entity;
	int totalNum;
	View errorView;
	/**
	 * Static, so each onCreate replaces it with a handler bound to the newest instance.
	 */
	public static Handler handler;
	RequestQueue requestManager;
	private BitmapHelper imageLoader;
	//屏幕宽度
	private int screenWidth = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().widthPixels;
	//像素密度
	private float density = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().density;
	
	@Override
	public void changeSkin() {
	
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taobao_list);
		requestManager = RequestFactory.create(this);
		imageLoader = FmTmApplication.getInstance().getBitmapCache();
		FmTmApplication.getInstance().addActivity(this);        
        handler = new TaobaoHandler(this);
        // Restores only when the saved bundle holds an entity; an entity flagged as an error shows
        // the error dialog instead of the list.
        if (savedInstanceState != null && savedInstanceState.getSerializable("taobaoEntity") != null) {
        	goodsId = savedInstanceState.getString("goodsId");
        	entity = (FMTaobaoEntity) savedInstanceState.getSerializable("taobaoEntity");
        	if (entity.getError()) {
        		// response_errcode不为0时，错误消息
        		String error = getString(R.string.data_error);
        		showError(error);
        	} else {
        		// 获取总数
        		totalNum = entity.getTotalNum();
        		showList();
        	}
        } else {
        	// 商品ID
        	goodsId = getIntent().getStringExtra("goodsId");
        	loadList();
        }
        
        //设置中间Title
        String titleString = getString(R.string.taobao);
        View titleView = FmTmApplication.getInstance().createTitleView(titleString);
        setMiddleView(titleView);
        
		errorView = findViewById(R.id.error);
		//离线点击重新加载
		findViewById(R.id.text_offline_reload).setOnClickListener(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("goodsId", goodsId);
		// If the entity is still null when the state is saved, the restore check in onCreate fails
		// and the list is fetched again.
		outState.putSerializable("taobaoEntity", entity);
	}
	
	private void loadList() {
		progressDialog = new ProgressDialog(this);
		// Builds {"goodsId":"<id>"} with the id quoted as a JSON string.
		String params = "{\"goodsId\":\"" + goodsId + "\"}";
		ApiRequest request = new ApiRequest(this, "taobaoList", params, FmTmApplication.getInstance().getFmUtil(), new TaobaoCallback(this));		
		request.setTag("FMTaobaoActivity");
		request.setTimeout(TimeUnit.DAYS, 2000);
		requestManager.add(request);
	}
	
	/**
	 * 网购列表表示列表
	 */
	final void showList() {
		ListView list = (ListView) findViewById(R.id.list);
		// Requires entity to be set; the adapter also receives goodsId.
		listAdapter = new TaobaoListAdapter(this, entity.getTaobaolist(), goodsId);
		list.setAdapter(listAdapter);
		//ListView添加事件监听
		list.setOnItemClickListener(this);
	}
	
	/**
	 * 若发生错误，显示错误消息，就退出程序
	 * 
	 * @param error
	 *            弹出消息
	 */
	final void showError(String error) {
		//Activity被Destroy的时候，不再弹出ExceptionDialog
		if (!this.isFinishing()) {
			// The dialog is built only while the activity is not finishing.
			CustomDialog cb = new CustomDialog(this);
			cb.setCancelable(false);
			cb.setMessage(error);
			cb.setLeftButton(getString(R.string.ok), new ExitIfAliveListener(this));
			cb.show();
		}
	}
	
	// 按钮，点击，响应相应的事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			exit();
			break;
		//离线点击重新加载
		case R.id.text_offline_reload:
			loadList();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 点击ListView中的每一项
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has no header, so the position is the list index.
		FMTaobaoListInfoEntity item = (FMTaobaoListInfoEntity) entity.getTaobaolist().get(position);
		openUrl(item.getTaobaourl());	
	}

	private void openUrl(String urlString){
		// An empty or null URL is ignored.
		if (TextUtils.isEmpty(urlString)) { return; }
		
		if (!urlString.startsWith("http://") 
			&& !urlString.startsWith("https://")
			&& !urlString.startsWith("ftp")
			&& !urlString.startsWith("rtsp") 
			&& !urlString.startsWith("mms")) {
			urlString = "http://" + urlString;
		}

		Intent foodIntent = new Intent(this, WebViewActivity.class);        
		foodIntent.putExtra("url", urlString);
		foodIntent.putExtra("from", 39);
		startActivity(foodIntent);
	}
	
	@Override
    public void onResume() {
    	super.onResume();
    }

	@Override
    public void onDestroy() {    	
    	super.onDestroy();
    	// Stops the queue, then calls the adapter's refresh and drops the reference; the null
    	// check covers a destroy that happens before showList ran.
    	requestManager.stop();
    	if (listAdapter != null) {
    		listAdapter.refresh();
    		listAdapter = null;
    	}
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
}
