/*
 * Shows the user's collected goods in three tabs, each with its own ListView, data object,
 * adapter, footer and flags, and collectType names the visible tab. loadData posts a "myCollect"
 * request for one page of one tab and passes the reply to a CollectLoadCallback. Each show*List
 * method binds its tab's data and adds a loading footer when there are more items than a page
 * holds. Each refresh*List method re-counts after a later page and removes the footer once all
 * items are present. The action button toggles an editing mode in which selectedItems gathers
 * choices, and the delete buttons pass them to CollectSyncUtil.deleteCollects. Data, tab and page
 * index are kept across recreation through the saved-state bundle.
 */
package com.albetra.feimaor.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.request.ApiRequest;
import com.android.Mobi.fmutils.image.BitmapLoader;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.model.EshopCollectData;
import com.albetra.feimaor.model.EshopCollectItem;
import com.albetra.feimaor.model.FeimaorCollectData;
import com.albetra.feimaor.model.TaobaoCollectData;
import com.albetra.feimaor.compare.FMWebviewActivity;
import com.albetra.feimaor.util.CollectSyncUtil;
import com.albetra.feimaor.view.CustomMenusView;
import com.albetra.feimaor.view.DialogClickListener;
import com.albetra.feimaor.view.LoadingDialog;
import com.albetra.feimaor.view.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class FMMyCollectActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Loaded data for each tab. Each show*List and refresh*List method dereferences its own field,
	 * so that field must be set before those methods run.
	 */
	FeimaorCollectData feimaoData = null;
	EshopCollectData eshopData =null;
	TaobaoCollectData taobaoData =null;
	
	ListView feimaoList;
	ListView eshopList;
	ListView taobaoList;
	
	RequestQueue requestManager;
	private BitmapLoader imageLoader;
	Button actionButton;
	Button editButton;
	
	LoadingDialog loadingDialog;
	/**
	 * One page counter shared by all three tabs. It goes into every request body and is saved and
	 * restored with the bundle.
	 */
	int pageIndex; // 请求页
	
	/**
	 * Rebuilt on every show*List call and cleared in onDestroy. onKeyDown and onClick call
	 * notifyDataSetChanged on the adapter for collectType, which requires that tab to have been
	 * shown first.
	 */
	FeimaoCollectAdapter feimaoAdapter;	
	EshopCollectAdapter eshopAdapter;
	TaobaoCollectAdapter taobaoAdapter;
	
	boolean feimaoLoading;
	boolean eshopLoading;
	boolean taobaoLoading;
	   
    LinearLayout feimaoFooter; // 底部加载更多视图
    LinearLayout eshopFooter;
    LinearLayout taobaoFooter;
    
    /**
     * Static, so each onCreate replaces it with a CollectHandler bound to the newest instance.
     */
    public static Handler handler;
    
    /**
     * Item count last given to the tab's adapter, recomputed from getItems().size() in show*List
     * and refresh*List.
     */
    int feimaoCount;            // 适配器内的item数量
    int eshopCount;
    int taobaoCount;
    
    boolean editing =false;
    LinearLayout editBar ;
    /**
     * Raw list of chosen entries as strings. The delete code reads them as identifiers on tabs 0
     * and 2 and as list positions on tab 1.
     */
    List selectedItems ;
    
    ImageView emptyImage;
	Bitmap emptyBitmap;
	RelativeLayout emptyLayout;
	 
	int collectType=0; //0:飞毛网已收藏；1:折扣店已收藏；2:淘宝客已收藏
	private final int TAB_FEIMAO = 0;  // 飞猫网
	private final int TAB_ESHOP = 1;   // 折扣店	
	private final int TAB_TAOBAO = 2;  // 淘宝客
	
    private CustomMenusView menusView;
    
    /**
     * Guard each tab's footer. A flag is set when show*List adds the footer and cleared when
     * refresh*List removes it. The flags are not saved, so after recreation a footer is added
     * afresh.
     */
    boolean feimaoFooterShown =false;
    boolean eshopFooterShown =false;
    boolean taobaoFooterShown =false;
    boolean feimaoRefreshing =false;
    boolean eshopRefreshing =false;
    boolean taobaoRefreshing =false;
    boolean feimaoShown =false;
    boolean eshopShown =false;
    boolean taobaoShown =false;

	/**
	 * Only the flag is cleared; the buttons, edit bar and adapter are left as they are.
	 */
	static void stopEditing(FMMyCollectActivity activity) {
		activity.editing = false;
	}

	/**
	 * Clearing the flag lets the next showFeimaoList call inflate and add another footer, while
	 * any footer already attached stays in the list.
	 */
	static void resetFeimaoFooter(FMMyCollectActivity activity) {
		activity.feimaoFooterShown = false;
	}

	static void resetEshopFooter(FMMyCollectActivity activity) {
		activity.eshopFooterShown = false;
	}

	static void resetTaobaoFooter(FMMyCollectActivity activity) {
		activity.taobaoFooterShown = false;
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fmmycollect);
		
		// The queue obtained here is stopped in onDestroy.
		requestManager = NetworkUtil.getRequestQueue(this);
        imageLoader = FeimaorApplication.getInstance().getImageLoader();
        FeimaorApplication.getInstance().addActivity(this);
		
        // Sizes the root to the full screen and scales the background bitmap to the same
        // dimensions. A null bitmap leaves the layout background unchanged.
        RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
        root.setLayoutParams(new RelativeLayout.LayoutParams(FeimaorApplication
                .getInstance().getScreenWidth(), FeimaorApplication
                .getInstance().getScreenHeight()));
        
        Bitmap bg = imageLoader.loadScaledBitmap(R.drawable.px_bg_480,FeimaorApplication
				.getInstance().getScreenWidth(),FeimaorApplication
				.getInstance().getScreenHeight());
		if (bg != null) {
			root.setBackgroundDrawable(new BitmapDrawable(bg));
		}
        
		// Restored data is the only source on this path, because the branch at the end of onCreate
		// makes no request when state exists, unless feimaoData was saved as null on tab 0. Each show*List method dereferences its own data
		// field, so that field must not be null.
		if (savedInstanceState != null) {
			
			feimaoData = (FeimaorCollectData) savedInstanceState.getSerializable("feimaoData");
			eshopData =(EshopCollectData) savedInstanceState.getSerializable("eshopData");
			taobaoData =(TaobaoCollectData) savedInstanceState.getSerializable("taobaoData");
			
		} 
		
		// Created after the restored data is read and before any request is started.
		handler = new CollectHandler(this);
		
		emptyLayout=(RelativeLayout)findViewById(R.id.empty_layout);
		emptyBitmap = imageLoader.loadBitmap(R.drawable.px_none_309);
		emptyImage = (ImageView)findViewById(R.id.empty_image);	
		 
		 
		Button backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		actionButton=(Button) findViewById(R.id.action_button);
		// The feimao list starts visible and the other two hidden, matching the default
		// collectType of 0. Each show*List call switches the visibility later.
		feimaoList = (ListView) findViewById(R.id.list_view);
		eshopList = (ListView) findViewById(R.id.eshop_list);
		taobaoList = (ListView) findViewById(R.id.taobao_list);
		feimaoList.setVisibility(View.VISIBLE);
		eshopList.setVisibility(View.GONE);
		taobaoList.setVisibility(View.GONE);
		
		//用于批量删除的选中项
		selectedItems=new ArrayList();
		editButton=(Button) findViewById(R.id.edit_button);
		Button cancelCollectButton=(Button) findViewById(R.id.cancel_collect);
		editBar=(LinearLayout) findViewById(R.id.edit_bar);
		editButton.setOnClickListener(this);
		cancelCollectButton.setOnClickListener(this);	
		actionButton.setOnClickListener(this);
		
		//创建菜单按钮数据项集合
        List<String> menusItems = new ArrayList<String>();
        // Added in TAB_FEIMAO, TAB_ESHOP, TAB_TAOBAO order, so a menu index equals the collectType
        // value. setMenusText marks index 0.
        menusItems.add(getString(R.string.px_fmmyCollectActivity_feimao_collect));
        menusItems.add(getString(R.string.px_fmmyCollectActivity_eshop_collect));
        menusItems.add(getString(R.string.px_fmmyCollectActivity_taobao_collect));
        // 设置菜单集合
        menusView = (CustomMenusView) findViewById(R.id.menus_view);
        menusView.setMenusText(menusItems, 0);
        menusView.setOnClickListener(new MenusClickListener(this, savedInstanceState));
		
		// A collectType outside 0 to 2 shows no list and starts no request.
		if (savedInstanceState != null) {
			collectType=savedInstanceState.getInt("collectType");
			pageIndex=savedInstanceState.getInt("pageIndex");
			if(collectType==0){
				if (feimaoData == null) {
					loadData(true,0);
				} else {
					showFeimaoList();
				}
				menusView.setSelected(0);
			} else if(collectType==1){
				showEshopList();
				menusView.setSelected(1);
			}else if(collectType==2){
				showTaobaoList();
				menusView.setSelected(2);
			}
		}else{
			// A fresh start loads page pageIndex, which is 0 by default, of tab 0 with the loading
			// dialog.
			loadData(true,0);
		}
		
	}

	/** 
	 * 请求数据
	 */
	final void loadData(boolean defaultLoading,int type) {

		// The tag joins the type and the dialog flag; for example, type 1 with defaultLoading true
		// gives "1true". It is given to both the request and its callback.
		String tag = String.valueOf(type)+String.valueOf(defaultLoading);
		
		// loadingDialog follows the latest request: it holds a new dialog when defaultLoading is
		// true and null otherwise.
		if (defaultLoading) {
			this.loadingDialog = new LoadingDialog(this);
		} else {
			this.loadingDialog = null;
		}
		
		// The body is built by hand: with pageIndex 2 and type 1 it reads
		// {"pageIndex":2,"type":1}.
		String params = "{\"pageIndex\":"+pageIndex+",\"type\":"+type+"}";
		
		ApiRequest msgRequest =
				new ApiRequest(NetworkUtil.getUrl(this, "myCollect", 
				FeimaorApplication.getInstance().getUtil()),
				params,
				new CollectLoadCallback(this,type, defaultLoading, tag));
		msgRequest.setTag((Object) tag);
        msgRequest.prepare();
        requestManager.add(msgRequest);
	}

	/**
	 * 显示ListView
	 */
	final void showFeimaoList() {
		// Shows only this tab's list, then switches to the empty layout when there are no items.
		// The adapter and listeners are still installed in the empty case.
		feimaoShown = true;
		//控件显示与隐藏
		feimaoList.setVisibility(View.VISIBLE);
		eshopList.setVisibility(View.GONE);
		taobaoList.setVisibility(View.GONE);	
		
		// 空视图控制
		if(feimaoData.getItems().size()==0){
			emptyImage.setImageBitmap(emptyBitmap);
			actionButton.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			feimaoList.setVisibility(View.GONE);
		}else{
			actionButton.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
		//适配器，并向ListView装载数据
		feimaoCount = feimaoData.getItems().size();

		feimaoAdapter =new FeimaoCollectAdapter(this,feimaoData.getItems());

		// A footer is added only when more items exist than one page holds, for example totalCount
		// 25 with pageSize 10. It is added once for as long as feimaoFooterShown stays true.
		if (feimaoData.getTotalCount() > feimaoData.getPageSize() && !feimaoFooterShown) {

			feimaoFooterShown = true;

			feimaoFooter = (LinearLayout) LayoutInflater.from(
					getApplicationContext()).inflate(R.layout.loading_footer,
					null);
			ImageView loadingImage = (ImageView) feimaoFooter.findViewById(R.id.loading_image);
			Animation loadingAnim = AnimationUtils.loadAnimation(this, R.anim.loading);
			loadingAnim.setInterpolator(new LinearInterpolator());
			loadingImage.startAnimation(loadingAnim);
		
			// The footer is attached before setAdapter, which ListView on older Android versions
			// requires.
			feimaoList.addFooterView(feimaoFooter);
		}	
		
		// A new adapter is created on each call over the current getItems() list.
		feimaoList.setAdapter(feimaoAdapter);
		//设置监听器
		feimaoList.setOnScrollListener(new FeimaoScrollListener(this));
		feimaoList.setOnItemClickListener(new FeimaoItemClickListener(this));

	}

	/**
	 * 显示ListView
	 */
	final void showEshopList() {
		// Same steps as showFeimaoList, applied to the eshop tab's list, data, footer and flags.
		eshopShown = true;
		//控件显示与隐藏
		feimaoList.setVisibility(View.GONE);
		eshopList.setVisibility(View.VISIBLE);
		taobaoList.setVisibility(View.GONE);	
		
		// 空视图控制
		if(eshopData.getItems().size()==0){
			emptyImage.setImageBitmap(emptyBitmap);
			actionButton.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			eshopList.setVisibility(View.GONE);
		}else{
			actionButton.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
		
		//适配器，并向ListView装载数据
		eshopCount = eshopData.getItems().size();

		eshopAdapter =new EshopCollectAdapter(this,eshopData.getItems());

		if (eshopData.getTotalCount() > eshopData.getPageSize() && !eshopFooterShown) {

			eshopFooterShown = true;

			eshopFooter = (LinearLayout) LayoutInflater.from(
					getApplicationContext()).inflate(R.layout.loading_footer,
					null);
			ImageView loadingImage = (ImageView) eshopFooter.findViewById(R.id.loading_image);
			Animation loadingAnim = AnimationUtils.loadAnimation(this, R.anim.loading);
			loadingAnim.setInterpolator(new LinearInterpolator());
			loadingImage.startAnimation(loadingAnim);
		
			eshopList.addFooterView(eshopFooter);
		}	
		
		eshopList.setAdapter(eshopAdapter);
		
		//设置监听器
		eshopList.setOnScrollListener(new EshopScrollListener(this));
		eshopList.setOnItemClickListener(new EshopItemClickListener(this));
	}

	/**
	 * 显示ListView
	 */
	final void showTaobaoList() {
		// Same steps as showFeimaoList, applied to the taobao tab's list, data, footer and flags.
		taobaoShown = true;
		//控件显示与隐藏
		feimaoList.setVisibility(View.GONE);
		eshopList.setVisibility(View.GONE);
		taobaoList.setVisibility(View.VISIBLE);
		
		// 空视图控制
		if(taobaoData.getItems().size()==0){
			emptyImage.setImageBitmap(emptyBitmap);
			actionButton.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			taobaoList.setVisibility(View.GONE);
		}else{
			actionButton.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
		
		//适配器，并向ListView装载数据
		taobaoCount = taobaoData.getItems().size();
		
		taobaoAdapter =new TaobaoCollectAdapter(this,taobaoData.getItems());

		if (taobaoData.getTotalCount() > taobaoData.getPageSize() && !taobaoFooterShown) {

			taobaoFooterShown = true;

			taobaoFooter = (LinearLayout) LayoutInflater.from(
					getApplicationContext()).inflate(R.layout.loading_footer,
					null);
			ImageView loadingImage = (ImageView) taobaoFooter.findViewById(R.id.loading_image);
			Animation loadingAnim = AnimationUtils.loadAnimation(this, R.anim.loading);
			loadingAnim.setInterpolator(new LinearInterpolator());
			loadingImage.startAnimation(loadingAnim);
		
			taobaoList.addFooterView(taobaoFooter);
		}	
		
		taobaoList.setAdapter(taobaoAdapter);
		
		//设置监听器
		taobaoList.setOnScrollListener(new TaobaoScrollListener(this));
		taobaoList.setOnItemClickListener(new TaobaoItemClickListener(this));
	}

	/**
	 * 加载更多后刷新列表，全部加载完时移除底部视图
	 */
	static void refreshFeimaoList(FMMyCollectActivity activity) {
		activity.feimaoCount = activity.feimaoData.getItems().size();
		activity.feimaoAdapter.notifyDataSetChanged();
		// With 20 of 20 items loaded, the footer is removed and the flag cleared; with 20 of 25
		// items loaded, the footer stays.
		if (activity.feimaoCount >= activity.feimaoData.getTotalCount() && activity.feimaoFooterShown) {
			activity.feimaoList.removeFooterView(activity.feimaoFooter);
			activity.feimaoFooterShown = false;
		}
	}

	/**
	 * Same rule as refreshFeimaoList, applied to the eshop tab.
	 */
	static void refreshEshopList(FMMyCollectActivity activity) {
		activity.eshopCount = activity.eshopData.getItems().size();
		activity.eshopAdapter.notifyDataSetChanged();
		if (activity.eshopCount >= activity.eshopData.getTotalCount() && activity.eshopFooterShown) {
			activity.eshopList.removeFooterView(activity.eshopFooter);
			activity.eshopFooterShown = false;
		}
	}

	/**
	 * Same rule as refreshFeimaoList, applied to the taobao tab.
	 */
	static void refreshTaobaoList(FMMyCollectActivity activity) {
		activity.taobaoCount = activity.taobaoData.getItems().size();
		activity.taobaoAdapter.notifyDataSetChanged();
		if (activity.taobaoCount >= activity.taobaoData.getTotalCount() && activity.taobaoFooterShown) {
			activity.taobaoList.removeFooterView(activity.taobaoFooter);
			activity.taobaoFooterShown = false;
		}
	}
	
	/**
	 * 返回键监听器
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// While editing, Back leaves editing mode, clears the selection and redraws the
			// current tab's list. Only a Back press outside editing closes the activity through
			// FeimaorApplication.finishActivity. In both cases the event is consumed.
			if(editing){
				editing=false;
				actionButton.setText("");
				actionButton.setBackgroundResource(R.drawable.cm_ex_set_no_login);
				selectedItems.clear();
				editBar.setVisibility(View.GONE);
				if(collectType==0){
					feimaoAdapter.notifyDataSetChanged();
				}else if(collectType==1){
					eshopAdapter.notifyDataSetChanged();
				}else if(collectType==2){
					taobaoAdapter.notifyDataSetChanged();
				}
			}else{
				FeimaorApplication.getInstance().finishActivity(this);
			}

			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 点击监听器
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back_button:

			FeimaorApplication.getInstance().finishActivity(this);

			break;
		// Toggles editing. Entering edit mode clears the old selection and relabels both buttons.
		// Leaving it here keeps selectedItems, which stay until the next entry or a Back press
		// clears them.
		case R.id.action_button:
			// 编辑删除
			  if(!editing){
				  selectedItems.clear();
				  editButton.setText(getString(R.string.px_all_delete));
				  editButton.setBackgroundResource(R.drawable.cm_ex_feimao_bt);
				  editing=true;
				  actionButton.setText(getString(R.string.px_all_cancel));
				  actionButton.setBackgroundResource(R.drawable.cm_ex_ok_bt);
				  editBar.setVisibility(View.VISIBLE);
				  if(collectType==0){
					  feimaoAdapter.notifyDataSetChanged();
				  }else if(collectType==1){
					  eshopAdapter.notifyDataSetChanged();
				  }else if(collectType==2){
					  taobaoAdapter.notifyDataSetChanged();
				  }
			  }else{
				  editing=false;
				  actionButton.setText("");
				  actionButton.setBackgroundResource(R.drawable.cm_ex_set_no_login);
				  editBar.setVisibility(View.GONE);
				  if(collectType==0){
					  feimaoAdapter.notifyDataSetChanged();
				  }else if(collectType==1){
					  eshopAdapter.notifyDataSetChanged();
				  }else if(collectType==2){
					  taobaoAdapter.notifyDataSetChanged();
				  }
			  }
			
			break;
			
		// During editing, edit_button is labelled as the delete action. It always exits editing
		// first, then sends the selection only if there is one.
		case R.id.edit_button:
			editing=false;
			actionButton.setText("");
			actionButton.setBackgroundResource(R.drawable.cm_ex_set_no_login);
			editBar.setVisibility(View.GONE);
			if(selectedItems.size()>0){
				if(collectType==0){
					// Tab 0 identifiers are quoted and comma-joined with no brackets, so a
					// selection of a and b gives "a","b".
					String identifyStrings="";
					for(int i=0;i<selectedItems.size();i++){
						if(i==selectedItems.size()-1){
							identifyStrings=identifyStrings+"\""+(String) selectedItems.get(i)+"\"";
						}else{
							identifyStrings=identifyStrings+"\""+(String) selectedItems.get(i)+"\",";
							
						}
						
					}
									
					CollectSyncUtil.deleteCollects(this,identifyStrings,0);
					
				}else if(collectType==1){
					// Tab 1 entries are positions in eshopData's items, parsed back to int. Each
					// entry becomes an object with eshopGoodsId and shopBrandId, and the objects
					// are comma-joined, so two picks give {...},{...}.
					String identifyStrings="";
					for(int j=0;j<selectedItems.size();j++){
						int id =Integer.parseInt((String) selectedItems.get(j));
						EshopCollectItem item=(EshopCollectItem) eshopData.getItems().get(id);
						String temp="{\"eshopGoodsId\":\""+item.getEshopGoodsId()
								+"\",\"shopBrandId\":\""+item.getShopBrandId()+"\"}";
						if(j==selectedItems.size()-1){
							identifyStrings=identifyStrings+temp;
						}else{
							identifyStrings=identifyStrings+temp+",";
							
						}
						
					}	
					
					CollectSyncUtil.deleteCollects(this,identifyStrings,1);
					
				}else if(collectType==2){
					// Same quoting and joining as tab 0.
					String identifyStrings="";
					for(int i=0;i<selectedItems.size();i++){
						if(i==selectedItems.size()-1){
							identifyStrings=identifyStrings+"\""+(String) selectedItems.get(i)+"\"";
						}else{
							identifyStrings=identifyStrings+"\""+(String) selectedItems.get(i)+"\",";
							
						}
						
					}		
					CollectSyncUtil.deleteCollects(this,identifyStrings,2);
	
				}				
			}else{
				// With nothing selected, the current tab's list is only redrawn.
				if(collectType==0){
					feimaoAdapter.notifyDataSetChanged();
				}else if(collectType==1){
					eshopAdapter.notifyDataSetChanged();
				}else if(collectType==2){
					taobaoAdapter.notifyDataSetChanged();
				}
			}
			
			  break;
		case R.id.cancel_collect:
			
			  // Asks for confirmation first. DeleteConfirmListener handles the confirm button, and
			  // the cancel button has no listener.
			  MessageDialog dialog = new MessageDialog(this);
			  dialog.setMessage(getString(R.string.px_dialog_collect_cancel_message));
			  dialog.addButton(getString(R.string.px_all_confirm),new DeleteConfirmListener(this));
			  dialog.addButton(getString(R.string.px_all_cancel), (DialogClickListener) null);
			  dialog.show();  
			  
				break;
			
		default:
			break;
		}
	}

	public final boolean isEditing() {
		return editing;
	}

	/**
	 * Returns the list itself, so changes made by callers are seen by the delete code in onClick.
	 */
	public final List getSelectedItems() {
		return selectedItems;
	}

	/**
	 * 打开网页，没有协议头的地址补上 http://
	 */
	static void openUrl(FMMyCollectActivity activity, String url) {
		if (!TextUtils.isEmpty(url)) {
			String fullUrl = !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("ftp")
					&& !url.startsWith("rtsp") && !url.startsWith("mms") ? "http://" + url : url;
			Intent intent = new Intent(activity, FMWebviewActivity.class);
			intent.putExtra("url", fullUrl);
			intent.putExtra("from", 44);
			activity.startActivity(intent);
		}
	}

	/**
	 * 错误提示对话框
	 */
	static void showErrorDialog(FMMyCollectActivity activity, String message) {
		MessageDialog dialog = new MessageDialog(activity);
		// The dialog cannot be cancelled, so it closes only through its confirm button and
		// CollectErrorListener.
		dialog.setCancelable(false);
		dialog.setMessage(message);
		dialog.addButton(activity.getString(R.string.px_all_confirm), new CollectErrorListener(activity));
		dialog.show();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	static void closeActivity(FMMyCollectActivity activity) {
		FeimaorApplication.getInstance().finishActivity(activity);
	}

	/**
	 * 销毁
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the queue obtained in onCreate; the adapter fields are then dropped.
		requestManager.stop();
		
		if (feimaoAdapter != null) {
			feimaoAdapter = null;
		}

		if (eshopAdapter != null) {
			eshopAdapter = null;
		}
		if (taobaoAdapter != null) {
			taobaoAdapter = null;
		}
	}

	/**
	 * 保存状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The three model types are stored as Serializable. The footer and shown flags and the
		// editing state are not saved, so after recreation they start from their defaults.
		outState.putSerializable("feimaoData", feimaoData);
		outState.putSerializable("eshopData", eshopData);
		outState.putSerializable("taobaoData", taobaoData);
		outState.putInt("collectType", collectType);
		outState.putInt("pageIndex", pageIndex);
	}

	
}
