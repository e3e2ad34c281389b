/*
 * Shows a product's online comments, split into good, middle, bad and all, with one ListView and
 * one adapter per kind. onCreate reads the goods id, name, image URL and counts from the launching
 * Intent, derives the middle count and fills the four-entry menu. It then calls loadComments for
 * the starting kind, and the request's callback receives the page. initLists shows the list for
 * commType and hides the other three, and the refresh methods update a list after its entity has
 * grown. Package-private fields let the listener and callback classes in this package share the
 * entities, adapters, counts and page index.
 */
package com.albetra.parity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.image.BitmapHelper;
import com.android.Mobi.fmutils.request.ApiRequest;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.FMShopCommentListEntity;
import com.albetra.view.CustomCommentMenusView;
import com.albetra.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class FMShopCommentActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * These four values double as menu positions: onCreate adds the good, middle, bad and total
     * labels in this order, so indexes 0 to 3 match these constants. commType is also sent as the
     * commType field of each request.
     */
    private static final int GOOD_COMMENT = 0;
    private static final int MIDDLE_COMMENT = 1;
    private static final int BAD_COMMENT = 2;
    private static final int TOTAL_COMMENT = 3;
    private String goodsId;
    private String goodsName;
    private String imageUrl;
    ListView totalListView;
    ListView goodListView;
    ListView middleListView;
    ListView badListView;
    ShopCommentAdapter totalAdapter;
    ShopCommentAdapter goodAdapter;
    ShopCommentAdapter middleAdapter;
    ShopCommentAdapter badAdapter;
    FMShopCommentListEntity totalEntity;
    FMShopCommentListEntity goodEntity;
    FMShopCommentListEntity middleEntity;
    FMShopCommentListEntity badEntity;
    int totalComment;
    int goodComment;
    int middleComment;
    int badComment;
    /**
     * Page number sent with each request; loadComments reads it as it stands, so it must be set
     * before each call.
     */
    int pageIndex = 0;
    //是否请求过数据
    boolean totalLoaded = false;
    boolean goodLoaded = false;
    boolean middleLoaded = false;
    boolean badLoaded = false;
    /**
     * Starts on the good kind; onCreate switches it to the total kind when the Intent reports no
     * good comments, and initLists picks the visible list from it.
     */
    int commType = GOOD_COMMENT;
    //正在滚动？
    boolean totalScrolling = false;
    boolean goodScrolling = false;
    boolean middleScrolling = false;
    boolean badScrolling = false;
    //list的内容item的个数
    int totalCount = 0;
    int goodCount = 0;
    int middleCount = 0;
    int badCount = 0;
    
    //宫格文字菜单Layout
    private CustomCommentMenusView customMenusView;
    private RequestQueue requestManager;
    private BitmapHelper imageLoader;
    
    @Override
	public void changeSkin() {
    
    }
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_comment);
        // Each activity gets its own queue, which onDestroy cancels and stops.
        requestManager = RequestFactory.create(this);
        imageLoader = FmTmApplication.getInstance().getBitmapCache();
        LinearLayout mMain = (LinearLayout) findViewById(R.id.main);
        // Sizes the root layout to the full screen width and height reported by the application
        // object.
        mMain.setLayoutParams(new RelativeLayout.LayoutParams(FmTmApplication.getInstance().getScreenWidth(), FmTmApplication.getInstance().getScreenHeight()));
        
        //从前一个画面取列表数据
        Intent intent = getIntent();
        goodsId = intent.getStringExtra("goodsId");
        goodsName = intent.getStringExtra("goodsName");
        imageUrl = intent.getStringExtra("imageUrl");
        // Missing count extras default to 0.
        goodComment = intent.getIntExtra("goodComment", 0);
        badComment = intent.getIntExtra("badComment", 0);
        totalComment = intent.getIntExtra("totalComment", 0);
        // The middle count is derived, not passed: total 10, good 6 and bad 1 give middle 3.
        middleComment = totalComment - goodComment - badComment;
        // With no good comments the page opens on all comments instead, e.g. good 0 and total 4
        // start on the total list.
        if (0 == goodComment) {
            commType = TOTAL_COMMENT;
        }
        
        //准备评论类型宫格文字菜单
        List<String> commentType = new ArrayList<String>();
        List<String> commentCount = new ArrayList<String>();
        commentType.add(getString(R.string.FMFrindCommentActivity_goodcomment));
        commentType.add(getString(R.string.FMComparePriceActivity_middlecomment));
        commentType.add(getString(R.string.FMComparePriceActivity_badcomment));
        commentType.add(getString(R.string.FMComparePriceActivity_totalcomment));
        // Counts are shown as text, in the same order as the labels above, so each count sits
        // under its label.
        commentCount.add(goodComment + "");
        commentCount.add(middleComment + "");
        commentCount.add(badComment + "");
        commentCount.add(totalComment + "");
        customMenusView = (CustomCommentMenusView) findViewById(R.id.menusView);
        // The third argument marks the entry at index commType as the selected one.
        customMenusView.setMenusText(commentType, commentCount, commType);
        customMenusView.setOnClickListener(new CommentMenuListener2(this));
        findViewById(R.id.comment).setOnClickListener(this);
        
        //请求评论列表
        loadComments(true);
        
        View titleView = FmTmApplication.getInstance().createTitleView(getString(R.string.FMComparePriceActivity_online_comment));
        setMiddleView(titleView);
    }
    
    
    /**
	 * 获取网购评论列表
	 */
	void loadComments(boolean showProgressBar) {
        // Builds the JSON body by concatenation: goodsId "123", commType 0 and pageIndex 0 give
        // {"goodsId":"123","commType":0,"pageIndex":0,"author":0}.
        String params = "{\"goodsId\":\"" + goodsId + "\",\"commType\":" + commType + ","
        			+ "\"pageIndex\":"  + pageIndex + ",\"author\":0}";
        ApiRequest request = new ApiRequest(this, "productComment", params, FmTmApplication.getInstance().getFmUtil(), new CommentListCallback2(this, showProgressBar));
        // Marks the request as cacheable in the queue.
        request.setShouldCache(true);
        requestManager.add(request);
	}

	/**
	 * 展示标签页
	 */
	final void initLists() {
		
		// Precondition: the entity for the current commType must already be filled in, because the
		// chosen show method reads its comment list; the other three entities may still be null.
		totalListView = (ListView) findViewById(R.id.totalList);
		goodListView = (ListView) findViewById(R.id.goodList);
		middleListView = (ListView) findViewById(R.id.middleList);
		badListView = (ListView) findViewById(R.id.badList);
		
		//按当前评论类型显示对应的标签页
		if (commType == GOOD_COMMENT) {
			showGoodTab();
		} else if (MIDDLE_COMMENT == commType) {
			//显示中评
			showMiddleTab();
		} else if (BAD_COMMENT == commType) {
			//显示差评
			showBadTab();
		} else if (TOTAL_COMMENT == commType) {
			showTotalTab();
		}
	}
	
	/**
	 * Each show method makes its list the only visible one. It builds a new adapter over the
	 * entity's list every time and attaches that tab's own scroll listener, and the count records
	 * how many items the list held at that moment.
	 */
	private void showGoodTab() {
		goodListView.setVisibility(View.VISIBLE);
		middleListView.setVisibility(View.GONE);
		badListView.setVisibility(View.GONE);
		totalListView.setVisibility(View.GONE);
		
		goodCount = goodEntity.getCommentList().size();
		goodAdapter = new ShopCommentAdapter(this, goodEntity.getCommentList());
		goodListView.setAdapter(goodAdapter);		
		goodListView.setOnScrollListener(new CommentScrollListener1(this));			
	}	
	
	private void showMiddleTab() {
		goodListView.setVisibility(View.GONE);
		middleListView.setVisibility(View.VISIBLE);
		badListView.setVisibility(View.GONE);
		totalListView.setVisibility(View.GONE);
		middleCount = middleEntity.getCommentList().size();
		middleAdapter = new ShopCommentAdapter(this, middleEntity.getCommentList());
		middleListView.setAdapter(middleAdapter);
		middleListView.setOnScrollListener(new CommentScrollListener2(this));	
		
	}
	
	private void showBadTab() {
		goodListView.setVisibility(View.GONE);
		middleListView.setVisibility(View.GONE);
		badListView.setVisibility(View.VISIBLE);
		totalListView.setVisibility(View.GONE);
		badCount = badEntity.getCommentList().size();
		badAdapter = new ShopCommentAdapter(this, badEntity.getCommentList());
		badListView.setAdapter(badAdapter);
		badListView.setOnScrollListener(new CommentScrollListener3(this));		
	}
	
	private void showTotalTab() {
		goodListView.setVisibility(View.GONE);
		middleListView.setVisibility(View.GONE);
		badListView.setVisibility(View.GONE);
		totalListView.setVisibility(View.VISIBLE);
		
		totalCount = totalEntity.getCommentList().size();
		totalAdapter = new ShopCommentAdapter(this, totalEntity.getCommentList());
		totalListView.setAdapter(totalAdapter);
		totalListView.setOnScrollListener(new CommentScrollListener4(this));	
	}
	
	/**
	 * 刷新好评评论列表
	 */
	public void refreshGood() {
		// Must run after showGoodTab has created goodAdapter, otherwise goodAdapter is still null
		// here.
		goodCount = goodEntity.getCommentList().size();
		//notifyDataSetChanged：刷新UI
		goodAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 刷新中评评论列表
	 */
	public void refreshMiddle() {	
		// Same rule as the good list: needs the adapter built by showMiddleTab.
		middleCount = middleEntity.getCommentList().size();
		middleAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 刷新差评评论列表
	 */
	public void refreshBad() {
		// Needs the adapter built by showBadTab.
		badCount = badEntity.getCommentList().size();
		badAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 刷新全部评论列表
	 */
	public void refreshTotal() {
		
		// Needs the adapter built by showTotalTab.
		totalCount = totalEntity.getCommentList().size();
		totalAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 显示错误消息
	 * @param msg 弹出消息
	 */
	void showError(String msg) {
        CustomDialog cb;
        cb = new CustomDialog(this);
        // Not cancelable, so the dialog stays up until OK is pressed and its listener runs.
        cb.setCancelable(false);
        cb.setMessage(msg);
        cb.setLeftButton(getString(R.string.ok), new ExitDialogListener2(this));
        cb.show();
	}
	
	/**
	 * 开启评论页面
	 */
	private void openCommentPage() {
		
		// A device with neither an IMEI nor a UDID gets a notice, and the comment editor is not
		// opened.
		if (TextUtils.isEmpty(FmTmApplication.getInstance().getFmUtil().getImei()) && TextUtils.isEmpty(FmTmApplication.getInstance().getFmUtil().getUdid())) {
			CustomDialog cb = new CustomDialog(this);
			cb.setMessage(getString(R.string.no_imei_udid));
			cb.setLeftButton(getString(R.string.ok), null);
			cb.show();
			return;
		}		
		// fmuid为0（未登录），弹出登录dialog
		if (FmTmApplication.getInstance().getFmuid() == 0) {
			CustomDialog cb = new CustomDialog(this);
			cb.setMessage(getString(R.string.login_msg));
			// Yes goes to the login listener; No is given no listener.
			cb.setLeftButton(getString(R.string.yes), new LoginDialogListener(this));
			cb.setRightButton(getString(R.string.no), null);
			cb.show();

		} else {
			// Only a logged-in user reaches this branch, which hands the editor the goods id, name
			// and image.
			Intent intent = new Intent(this, FMCommentActivity.class);
			intent.putExtra("goodsId", goodsId);
			intent.putExtra("goodsName", goodsName);
			intent.putExtra("imageUrl", imageUrl);
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is consumed and routed to exit(), so the default back handling never runs; other
    	// keys fall through to the superclass.
    	if( keyCode == KeyEvent.KEYCODE_BACK){
    		exit();
    	    return true;
    	}
    	return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// 评论按钮
		case R.id.comment:
			openCommentPage();
			break;
			// 返回按钮
		case R.id.back:
			exit();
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
	    // The action-bar home button leaves the same way as the back key.
	    case android.R.id.home:
	        exit();
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
}
