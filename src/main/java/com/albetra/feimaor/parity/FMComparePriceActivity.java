/*
 * Shows a price-comparison page for one product, found by goods id or by scanned barcode, and lets
 * the user act on it. The product comes from a JSON string saved in the state bundle or passed in
 * the intent; when none is there, an ApiRequest is posted whose listener is given this activity.
 * renderGoods then builds the page into contentLayout in this order: header, promotions, same-kind
 * comparison, related sales, taobao items, comments, shop comments and footer. Four maps keyed by
 * comment id connect the comment rows built by renderComments to onActivityResult, which adds new
 * replies and keeps the fold toggle up to date. The broadcast receiver and the network watcher are
 * registered and unregistered in paired lifecycle callbacks, and the static handler is replaced on
 * every onCreate.
 */
package com.albetra.feimaor.parity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.image.NetBitmapworkImageView;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.loader.RequestImageLoader;
import com.android.Mobi.fmutils.request.ApiRequest;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.circle.entity.CommentReply;
import com.albetra.feimaor.circle.util.CircleLauncher;
import com.albetra.feimaor.compare.FMCaptureActivity;
import com.albetra.feimaor.compare.FMWebviewActivity;
import com.albetra.feimaor.model.CommentItem;
import com.albetra.feimaor.model.CommentList;
import com.albetra.feimaor.model.GoodsInfo;
import com.albetra.feimaor.model.HistoryRecord;
import com.albetra.feimaor.model.ProductGroup;
import com.albetra.feimaor.model.ProductItem;
import com.albetra.feimaor.model.PromotionItem;
import com.albetra.feimaor.model.RecommendGroup;
import com.albetra.feimaor.model.RecommendItem;
import com.albetra.feimaor.model.RecommendSubItem;
import com.albetra.feimaor.model.ShopCommentItem;
import com.albetra.feimaor.model.ShopCommentStats;
import com.albetra.feimaor.model.StartEntity;
import com.albetra.feimaor.model.TaobaoItem;
import com.albetra.feimaor.my.RecordStore;
import com.albetra.feimaor.plan.FMPlanListDialog;
import com.albetra.feimaor.util.CacheManager;
import com.albetra.feimaor.util.CollectSyncUtil;
import com.albetra.feimaor.util.ShareDialog;
import com.albetra.feimaor.view.CustomStorkeView;
import com.albetra.feimaor.view.CustomTextView;
import com.albetra.feimaor.view.CustomTwinkleView;
import com.albetra.feimaor.view.LoadingDialog;
import com.albetra.feimaor.view.MessageDialog;
import com.albetra.feimaor.view.MessageToast;
import com.albetra.feimaor.view.SuspensionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FMComparePriceActivity extends Activity implements OnClickListener{

	/**
	 * Avatar bitmaps from the last renderComments pass; the next pass recycles any that are
	 * non-null and not yet recycled, then reallocates the array to the new comment count.
	 */
	private Bitmap[]commentBitmaps;
	/**
	 * Like the other image arrays below, it is reallocated in renderGoods to the size of its list,
	 * so index j matches the item at position j of that list.
	 */
	private NetworkImageView [] recommendImages; //存储同类对比
	private NetworkImageView [] subImages; //存储同类对比的子图片
	private NetworkImageView [] relatedImages; //存储关联销售的图片
	private NetworkImageView [] taobaoImages; //存储taobao的图片
	NetworkImageView productImage;
	private NetBitmapworkImageView []commentImages; //用户头像
	private Bitmap placeholderBitmap;
	private Bitmap fallbackBitmap;
	private Bitmap noImageBitmap;
	private BroadcastReceiver receiver; //接收广播
	/**
	 * Static, so a single handler is shared by all instances; each onCreate replaces it with a
	 * ComparePriceHandler bound to the new activity, and handleBack passes it to CircleLauncher.
	 */
	public static Handler handler; 
	/**
	 * Static flag that onResume checks and clears before asking the application to show its exit
	 * dialog, so the dialog is shown at most once per set.
	 */
	public static boolean pendingExitDialog = false;
	Bitmap cachedBitmap;
	/**
	 * Static and shared by all instances; it is saved in onSaveInstanceState and read back in
	 * onCreate, and it is sent in the productPrice request when no barcode is present.
	 */
	static String goodsId;
	LinearLayout contentLayout;
	LinearLayout commentContainer;
	SuspensionView suspensionView;
	CustomTwinkleView twinkleView;
	
	private ImageView  stateIcon;
	private TextView stateText;
	private TextView priceText;
	private TextView countText;
	private ImageView arrowIcon;
	private LinearLayout actionLayout;
	
	private RelativeLayout rootLayout;
	/**
	 * Static; it is assigned only when the header with an image is built, and renderGoods checks
	 * it for null before hiding it.
	 */
	private static RelativeLayout saleLayout;
	
	com.android.Mobi.fmutils.RequestQueue requestQueue;
	com.android.Mobi.fmutils.bitmap.ImageLoader imageLoader;
	com.android.Mobi.fmutils.bitmap.BitmapLoader bitmapLoader;
	
	GoodsInfo goods;
	private CommentList commentList;
	private String barcode;
	/**
	 * Result of doEncrypt on the barcode; it is sent as the "session" field of the barcode request
	 * and is recomputed before each such request.
	 */
	private String encryptedBarcode;
	/**
	 * Read once when the activity is constructed, so later location updates in the application do
	 * not reach requests made by this instance.
	 */
	private double longitude = FeimaorApplication.getInstance().getLongitude();
	private double latitude = FeimaorApplication.getInstance().getLatitude();
	/**
	 * These four flags start false and are set to true only when their section is null or empty;
	 * when all four are true, renderGoods shows the introduction block in place of those sections.
	 */
	private boolean recommendEmpty = false; //标记同类对比是否为空
	private boolean relatedEmpty = false;  //标记关联销售是否为空
	private boolean promotionEmpty = false;//标记促销信息是否为空
	private boolean taobaoEmpty = false; //标记taobao推荐是否为空
	/**
	 * Raw goods JSON taken from the state bundle or the intent; onSaveInstanceState stores it so a
	 * recreated activity can render without a new request.
	 */
	String dataJson;
	
	/**
	 * Running totals that add the good and total counts of the friend comment list and of the shop
	 * comments; they are never reset, so each render pass adds to them again.
	 */
	private float scoreSum = 0;
	private float countSum = 0;  //累计评价数
	
	/**
	 * Screen density and width are taken once at construction; dp values in this class are
	 * converted by multiplying by density, e.g. 100dp at density 2 gives 200 px.
	 */
	float density = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;
	int screenWidth = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().widthPixels;
	com.albetra.feimaor.view.LoadingDialog loadingDialog;
	
	private ImageView loadingIcon;
	/**
	 * Holds the four loading frames; renderGoods fills it only while loadingAnimation is still
	 * null, so the frames are loaded once per instance.
	 */
	private Bitmap[] loadingFrames;
	AnimationDrawable loadingAnimation;
	SoundPool soundPool;
	/**
	 * Stays -1 until SoundPool.load in onCreate returns an id for the shutter sound.
	 */
	int soundId = -1;
	ImageView favoriteIcon;
	String title;
	
	/**
	 * Guards against opening the plan dialog twice from quick clicks; it is set before
	 * startActivity and cleared in onResume when the user comes back.
	 */
	boolean planOpening = false;
	
	/**
	 * Non-null only between onResume in shopping-plan state and the next onPause, which
	 * unregisters it and sets it back to null.
	 */
	private com.albetra.feimaor.util.NetworkWatcher networkWatcher = null;
	
	/**
	 * Empty when there is no session; the floating suspension view and its twinkle effect are used
	 * only when this is non-empty.
	 */
	private String userId = "";
	
	/**
	 * Maps each comment id to the LinearLayout that holds its reply rows, so onActivityResult can
	 * add a new reply to the right comment.
	 */
	Map commentContainers = new HashMap();
	
	/**
	 * Maps a comment id to its "more" toggle TextView; an entry exists only for comments that have
	 * had more than three replies.
	 */
	private Map moreButtons = new HashMap();
	/**
	 * Fold state per comment id: 1 means only the first three replies are attached, 0 means all
	 * replies are attached with the toggle after them.
	 */
	Map foldStates = new HashMap();
	/**
	 * Maps a comment id to a List of every reply TextView in reply order, attached or not; the
	 * fold logic uses index 3 onward as the hidden part.
	 */
	Map replyViews = new HashMap();
	/**
	 * Source code taken from the "from" extra, -1 when absent; a value of 23 makes the scan button
	 * act as back.
	 */
	private int fromSource;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.fm_compareprice);
    	// Each activity has its own request queue; onDestroy stops it so pending responses no
    	// longer reach this instance.
    	requestQueue = NetworkUtil.newRequestQueue(this);
    	imageLoader = new RequestImageLoader(requestQueue,null);
    	bitmapLoader = FeimaorApplication.getInstance().getImageLoader();
    	// Registers with the application so finishActivity can close this screen later from
    	// handleBack or closeActivity.
    	FeimaorApplication.getInstance().addActivity(this);
    	contentLayout = (LinearLayout)findViewById(R.id.ll_item_content);
    	ScrollView sv = (ScrollView)findViewById(R.id.content_list);
    	sv.setOnTouchListener(new ScrollTouchListener(this));
    	rootLayout = (RelativeLayout)findViewById(R.id.rl_compareprice_layout);
    	// The root is sized to the full screen so the background bitmap below, scaled to the same
    	// size, fills it without stretching.
    	rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(FeimaorApplication.getInstance().getScreenWidth(), FeimaorApplication.getInstance().getScreenHeight()));
    	RelativeLayout titleBack = (RelativeLayout)findViewById(R.id.rl_title_back);
    	RelativeLayout bottomBack = (RelativeLayout)findViewById(R.id.rl_bottom_layout);
    	Bitmap backgroundBitmap = bitmapLoader.getScaledBitmap(R.drawable.background_common, screenWidth, FeimaorApplication.getInstance().getScreenHeight());
    	if(backgroundBitmap != null){
    		rootLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
    	}
    	// The bottom line bitmap is scaled to screen width and a height of one dp, e.g. 2 px at
    	// density 2.
    	Bitmap backgroundLineBitmap =  bitmapLoader.getScaledBitmap(R.drawable.background_line, screenWidth, (int) (density));
    	if(backgroundLineBitmap != null){
    		bottomBack.setBackgroundDrawable(new BitmapDrawable(backgroundLineBitmap));
    	}
    	Bitmap titleBackBitmap = bitmapLoader.getBitmap(R.drawable.background_title);
    	if(titleBackBitmap != null){
    		titleBack.setBackgroundDrawable(new BitmapDrawable(titleBackBitmap));
    	}
    	
    	Intent intent = getIntent();
    	// On restore, the session is put back into the application before userId is read below, so
    	// a recreated process still knows the logged-in user.
    	if(savedInstanceState != null){
    		StartEntity se = (StartEntity)savedInstanceState.getSerializable("startEntity");
    		FeimaorApplication.getInstance().setSession(se);
    		
    		fromSource = savedInstanceState.getInt("from");
    		goodsId = savedInstanceState.getString("goodsId");
    		barcode = savedInstanceState.getString("barcode");
    	}else{
    		fromSource = intent.getIntExtra("from",-1);
    		goodsId = intent.getStringExtra("goodsId");
    		barcode = intent.getStringExtra("barcode");
    	}
    	if(FeimaorApplication.getInstance().getSession()!=null){
    		userId = FeimaorApplication.getInstance().getSession().getUser().getUserId(); //用户ID
    	}
    	soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    	soundId = soundPool.load(this, R.raw.shutter, 1);
    	// The handler is created before any render or request, so code that runs from here on can
    	// post to the handler of this instance.
    	handler = new ComparePriceHandler(this);
    	// Restore path: a non-empty saved JSON is rendered directly, and an empty one falls back
    	// to a fresh request. A JSONException is only logged, and GoodsInfo is then built from a
    	// null object.
    	if(savedInstanceState != null){
    		dataJson = savedInstanceState.getString("data");
    		if(!TextUtils.isEmpty(dataJson)){
    			JSONObject jsonObject = null;
    			try{
    				jsonObject = new JSONObject(dataJson);
    			}catch (JSONException e) {
    				e.printStackTrace();
    			}
    			goods = new GoodsInfo(jsonObject);
    			if(goods!=null){
    				renderGoods();
    			}else{
    				requestDetail();
    			}
    		}else{
    			requestDetail();
    		}
    	}else if(!TextUtils.isEmpty(barcode)){
    		encryptedBarcode = FeimaorApplication.getInstance().getUtil().doEncrypt(barcode);
    		dataJson = intent.getStringExtra("data");
    		if(!TextUtils.isEmpty(dataJson)){
    			JSONObject jsonObject = null;
    			try{
    				jsonObject = new JSONObject(dataJson);
    			}catch (JSONException e) {
    				e.printStackTrace();
    			}
    			goods = new GoodsInfo(jsonObject);
    			if(goods!=null){
    				renderGoods();
    			}else{
    				requestDetail();
    			}
    		}else{
    			requestDetail();
    		}
    	}else{
    		requestDetail();
    	}
    	// The close and share buttons are wired on every path, even before the goods data has
    	// arrived.
    	Button closeButton = (Button) findViewById(R.id.btn_title_close);
    	Button shareButton = (Button) findViewById(R.id.btn_title_share);
    	closeButton.setOnClickListener(this);
    	shareButton.setOnClickListener(this);
		}
		
		//请求商品明细
		final void requestDetail(){
			// Builds the detail request, choosing the API by whether a barcode is present, and
			// queues it; the response goes to ApiResponseListener, which holds this activity.
			loadingDialog = new LoadingDialog(this);
			ApiRequest apiRequest=null;
			String api = "";
			String json ="";
			
			// Without a barcode the body asks by goods id, e.g. goodsId "123" with longitude 116.4
			// and latitude 39.9 gives {"goodsId":"123","longitude":116.4,"latitude":39.9};
			// String.valueOf turns a null id into the quoted text "null".
			if(TextUtils.isEmpty(barcode)){
				api = "productPrice";
				json = "{\"goodsId\":"+JSONObject.quote(String.valueOf(goodsId))+",\"longitude\":"+longitude+",\"latitude\":"+latitude+"}";
			}else{
				// The barcode path empties CacheManager and encrypts the barcode again before
				// building the body, so the session field always matches the barcode being sent.
				api = "barcode";
				CacheManager.getInstance().clear();
				encryptedBarcode = FeimaorApplication.getInstance().getUtil().doEncrypt(barcode);
				json = "{\"barcode\":"+JSONObject.quote(barcode)+",\"session\":\""+encryptedBarcode+"\",\"longitude\":"+longitude+",\"latitude\":"+latitude+"}";
				
			}
			apiRequest = new ApiRequest(this, api, json, FeimaorApplication.getInstance().getUtil(), new ApiResponseListener(this));
			// The tag marks this request inside the queue, and prepare is called before add so the
			// request is complete when the queue takes it.
			apiRequest.setTag("Compare_post");
			apiRequest.prepare();
			requestQueue.add(apiRequest);
		}
		
		@SuppressLint("NewApi")
		final void renderGoods(){
			CustomStorkeView titleText = (CustomStorkeView)findViewById(R.id.tv_compareprice_title);
			if(FeimaorApplication.getInstance().getAppTag().equals("app2")){
    			titleText.setText(getString(R.string.h_app2_product_title));
    		}else{
    			titleText.setText(getString(R.string.h_product_title));
    		}
			// The floating suspension view is created only when video state is on, a user is
			// logged in, the goods carry suspension info whose type is not 51, and no suspension
			// view exists yet.
			if(FeimaorApplication.getInstance().isShowVideoState()&&!TextUtils.isEmpty(userId)){
				if(goods.getSuspensionInfo()!=null){
					boolean showAnimation = goods.getSuspensionInfo().getType()!=51;
					if(suspensionView == null&&showAnimation){
						twinkleView = new CustomTwinkleView(this);
						twinkleView.setVisibility(View.GONE);
						rootLayout.addView(twinkleView);
						// A stored coordinate of -1 means no saved position, so x falls back to 0
						// and y to 100dp, e.g. 200 px at density 2.
						int sX = com.albetra.feimaor.util.PreferenceStore.getInstance().getInt("FMComparePriceActivity_SuspensionView_X");
						int sY = com.albetra.feimaor.util.PreferenceStore.getInstance().getInt("FMComparePriceActivity_SuspensionView_Y");
						sX = sX ==-1?0:sX;
						sY = sY ==-1?(int) (100*density):sY;
						// The twinkle view is added to the root before the suspension view, so the
						// suspension view is drawn on top of it.
						suspensionView = new SuspensionView(this, goods.getSuspensionInfo());
						suspensionView.setShowLocation(sX, sY);
						rootLayout.addView(suspensionView);
						suspensionView.setOnClickListener(new SuspensionClickListener(this));
					}
				}
			}
			Button scanButton = (Button)findViewById(R.id.btn_title_scan);
			scanButton.setOnClickListener(this);
			contentLayout = (LinearLayout)findViewById(R.id.ll_item_content);
			loadingFrames = new Bitmap[4]; 
			// The header without an image is used only when there is no image URL, the score is 0
			// and both in-stock and short-stock counts are 0; out-of-stock count is not part of
			// this test.
			if(TextUtils.isEmpty(goods.getImageUrl()) && goods.getScore() == 0 && goods.getInStockCount() == 0 && goods.getShortStockCount() == 0){
				if(!TextUtils.isEmpty(barcode)){
					// A history record keyed by the MD5 of the barcode is stored only for barcode
					// lookups; goods opened by id leave no record here.
					String barcodeMD5 = FeimaorApplication.getInstance().getUtil().getMD5Str(barcode);
					HistoryRecord rc = new HistoryRecord( 0, barcode,  goods.getGoodsName(), goods.getRemark(), barcodeMD5, "", -1, goods.getGoodsId(), "", "", "");
					RecordStore.getInstance().addRecord(rc);
				}
				LinearLayout noImage = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_compare_header_noimage, null);
				loadingIcon = (ImageView)noImage.findViewById(R.id.product_order_more);
				// The loop turns the four loading drawables into frames of 200 ms each, so one
				// looping cycle lasts 800 ms; it runs only once because loadingAnimation is set
				// afterwards.
				if(loadingAnimation == null){
					AnimationDrawable anim = new AnimationDrawable();
					for(int i = 0; i < loadingFrames.length; i++){
						int temp = 0;
						if(i == 0){
							temp = R.drawable.ic_product_loading1;
						}else if(i == 1){
							temp = R.drawable.ic_product_loading2;
						}else if(i == 2){
							temp = R.drawable.ic_product_loading3;
						}else if(i == 3){
							temp = R.drawable.ic_product_loading4;
						}
						loadingFrames[i] = bitmapLoader.getBitmap(temp);
						anim.addFrame(new BitmapDrawable(loadingFrames[i]), 200);
						anim.setOneShot(false);
					}
					loadingIcon.setImageDrawable(anim);
					loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
			    }
				// The start is posted 10 ms later instead of called here because an
				// AnimationDrawable does not run before its view is attached to a window.
				loadingIcon.postDelayed(new AnimationStarter(this), 10); 
				RelativeLayout imageLayout = (RelativeLayout)noImage.findViewById(R.id.rl_comparepriceheader_sales);
				LinearLayout descLayout = (LinearLayout)noImage.findViewById(R.id.ll_comparepriceheader_desc);
				actionLayout = (LinearLayout)noImage.findViewById(R.id.product_action_caizi);
				countText = (TextView)noImage.findViewById(R.id.product_relevant_count);
				favoriteIcon = (ImageView)noImage.findViewById(R.id.product_collection_icon);
				actionLayout.setOnClickListener(this);
				descLayout.setOnClickListener(this);
				imageLayout.setOnClickListener(this);
				CustomTextView nameNoImage = (CustomTextView)noImage.findViewById(R.id.tv_comparepriceheader_desc_goodsname);
				nameNoImage.setDisplayText(goods.getGoodsName());
				
				LinearLayout nameLayout = (LinearLayout)noImage.findViewById(R.id.ll_comparepriceheader_desc_goodsname);
				LinearLayout authorLayout = (LinearLayout)noImage.findViewById(R.id.ll_comparepriceheader_desc_goodsauthor);
				LinearLayout houseLayout = (LinearLayout)noImage.findViewById(R.id.ll_comparepriceheader_desc_goodshouse);
				TextView nameText = (TextView)noImage.findViewById(R.id.tv_comparepriceheader_desc_name);
				TextView authorText = (TextView)noImage.findViewById(R.id.tv_comparepriceheader_desc_author);
				TextView houseText = (TextView)noImage.findViewById(R.id.tv_comparepriceheader_desc_house);
				TextView publishhouseText = (TextView)noImage.findViewById(R.id.tv_comparepriceheader_desc_publishhouse);
				TextView descText = (TextView)noImage.findViewById(R.id.tv_comparepriceheader_desc);
				descText.setOnClickListener(this);
				// The related count is shown with a suffix string, e.g. 5 becomes "5" followed by
				// fm_service_text.
				countText.setText(goods.getRelatedCount()+getString(R.string.fm_service_text));
				// A collect state of 1 shows the saved icon; any other value shows the unsaved
				// one.
				if(goods.getCollectState() == 1){
					favoriteIcon.setBackgroundResource(R.drawable.ic_compareprice_saved);
				}else{
					favoriteIcon.setBackgroundResource(R.drawable.ic_compareprice_save);
				}
				if(goods.getRelatedCount() == 0){
					imageLayout.setVisibility(View.GONE);
				}
					
				// With no company, the name row is hidden and the author and publish-house rows
				// appear only when their values are non-empty; with a company, only the company
				// row is shown.
				if(TextUtils.isEmpty(goods.getCompany())){
					nameLayout.setVisibility(View.GONE);
					if(TextUtils.isEmpty(goods.getAuthor())){
						authorLayout.setVisibility(View.GONE);
					}else{
						authorLayout.setVisibility(View.VISIBLE);
						houseText.setText(goods.getAuthor());
					}
					if(TextUtils.isEmpty(goods.getPublishHouse())){
						houseLayout.setVisibility(View.GONE);
					}else{
						houseLayout.setVisibility(View.VISIBLE);
						publishhouseText.setText(goods.getPublishHouse());
					}
					
				}else{
					authorText.setText(goods.getCompany());
					nameLayout.setVisibility(View.VISIBLE);
					authorLayout.setVisibility(View.GONE);
					houseLayout.setVisibility(View.GONE);
				}
				nameText.setText(goods.getBarcode());
				contentLayout.addView(noImage);
				
				// The status views are looked up after the header is added; the plan-state block
				// below and onResume both need them to be non-null.
				stateIcon = (ImageView)noImage.findViewById(R.id.product_order_state);
				stateText = (TextView)noImage.findViewById(R.id.product_order_text);
				priceText = (TextView)noImage.findViewById(R.id.product_order_pirce);
				countText = (TextView)noImage.findViewById(R.id.product_relevant_count);
				arrowIcon = (ImageView)noImage.findViewById(R.id.product_order_indicator);
			}else{
				// This header is inflated with the application object as context, unlike the other
				// layouts here, which use the activity.
				LinearLayout imageLayout = (LinearLayout)LayoutInflater.from(FeimaorApplication.getInstance()).inflate(R.layout.layout_compare_header_image, null);
				
				loadingIcon = (ImageView)imageLayout.findViewById(R.id.product_order_more);
				stateIcon = (ImageView)imageLayout.findViewById(R.id.product_order_state);
				stateText = (TextView)imageLayout.findViewById(R.id.product_order_text);
				priceText = (TextView)imageLayout.findViewById(R.id.product_order_pirce);
				countText = (TextView)imageLayout.findViewById(R.id.product_relevant_count);
				arrowIcon = (ImageView)imageLayout.findViewById(R.id.product_order_indicator);
				if(loadingAnimation == null){
					AnimationDrawable anim = new AnimationDrawable();
					for(int i = 0; i < loadingFrames.length; i++){
						int temp = 0;
						if(i == 0){
							temp = R.drawable.ic_product_loading1;
						}else if(i == 1){
							temp = R.drawable.ic_product_loading2;
						}else if(i == 2){
							temp = R.drawable.ic_product_loading3;
						}else if(i == 3){
							temp = R.drawable.ic_product_loading4;
						}
						loadingFrames[i] = bitmapLoader.getBitmap(temp);
						anim.addFrame(new BitmapDrawable(loadingFrames[i]), 200);
						anim.setOneShot(false);
					}
					loadingIcon.setImageDrawable(anim);
					loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
			    }
				loadingIcon.postDelayed(new AnimationRestarter(this), 10);
				RelativeLayout priceLayout = (RelativeLayout)imageLayout.findViewById(R.id.rl_comparepriceheader_pirce);
				LinearLayout descLayout = (LinearLayout)imageLayout.findViewById(R.id.ll_comparepriceheader_desc);
				saleLayout = (RelativeLayout)imageLayout.findViewById(R.id.rl_comparepriceheader_sales);
				saleLayout.setOnClickListener(this);
				actionLayout = (LinearLayout)imageLayout.findViewById(R.id.product_action_caizi);
				countText = (TextView)imageLayout.findViewById(R.id.product_relevant_count);
				favoriteIcon = (ImageView)imageLayout.findViewById(R.id.product_collection_icon);
				actionLayout.setOnClickListener(this);
				descLayout.setOnClickListener(this);
				priceLayout.setOnClickListener(this);
				productImage = (NetworkImageView)imageLayout.findViewById(R.id.iv_comparepriceheader_image);
				CustomTextView nameText = (CustomTextView)imageLayout.findViewById(R.id.tv_comparepriceheader_desc_goodsname);
				TextView authorText = (TextView)imageLayout.findViewById(R.id.tv_comparepriceheader_desc_goodsauthor);
				TextView goodsCountText = (TextView)imageLayout.findViewById(R.id.tv_comparepriceheader_desc_goodscount);
				RelativeLayout scoreLayout = (RelativeLayout)imageLayout.findViewById(R.id.rl_desc_comment_count);
				RatingBar score_rb = (RatingBar) imageLayout.findViewById(R.id.product_comment_score);
				TextView storeText = (TextView)imageLayout.findViewById(R.id.tv_comparepriceheader_stock);
				nameText.setDisplayText(goods.getGoodsName());
				countText.setText(goods.getRelatedCount()+getString(R.string.fm_service_text));
				if(goods.getCollectState() == 1){
					favoriteIcon.setBackgroundResource(R.drawable.ic_compareprice_saved);
				}else{
					favoriteIcon.setBackgroundResource(R.drawable.ic_compareprice_save);
				}
				// A score of exactly 0 shows a default rating of 3; any other score is shown as it
				// is.
				float score = goods.getScore();
				if(0f==score){
					score_rb.setVisibility(View.VISIBLE);
					score_rb.setRating(3);
				}else{
					score_rb.setVisibility(View.VISIBLE);
					score_rb.setRating(score);
				}
				// Shows the total number of friend comments followed by the count word, e.g. 12
				// gives "12条".
				if(goods != null&&authorText != null&&goods.getCommentList()!=null)authorText.setText(goods.getCommentList().getTotalCount()+"条");
				goodsCountText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				scoreLayout.setOnClickListener(this);
					
				String stock = "";
				// Stock text joins only the non-zero counts with their suffixes, e.g. in 3, short
				// 0 and out 2 gives "3" plus the first suffix, then "2" plus the third; when all
				// three are zero a single fixed string is shown.
				if(goods.getInStockCount()+goods.getShortStockCount()+goods.getOutStockCount()==0){
					storeText.setText(getString(R.string.comparprice_stock_00));
				}else{
					if(goods.getInStockCount()>0){
						stock += goods.getInStockCount()+getString(R.string.comparprice_stock_01);
					}
					if(goods.getShortStockCount()>0){
						stock += goods.getShortStockCount()+getString(R.string.comparprice_stock_02);
					}
					if(goods.getOutStockCount()>0){
						stock += goods.getOutStockCount()+getString(R.string.comparprice_stock_03);
					}
					storeText.setText(stock);
				}
				String url = goods.getImageUrl();
				// No image URL hides the image area and records history. With no-image mode on, a
				// placeholder is shown and a click listener holds the URL, so nothing is fetched
				// until the user taps.
				if(TextUtils.isEmpty(url)){
					imageLayout.findViewById(R.id.rl_comparepriceheader_image).setVisibility(View.GONE);
					if(!TextUtils.isEmpty(barcode)){
						String barcodeMD5 = FeimaorApplication.getInstance().getUtil().getMD5Str(barcode);
						HistoryRecord rc = new HistoryRecord( 0, barcode,  goods.getGoodsName(), goods.getRemark(), barcodeMD5, "", -1, goods.getGoodsId(), "", "", "");
						RecordStore.getInstance().addRecord(rc);
					}
				}else{
					if(FeimaorApplication.getInstance().isNoImageState()){
						if(!TextUtils.isEmpty(barcode)){
							String barcodeMD5 = FeimaorApplication.getInstance().getUtil().getMD5Str(barcode);
							HistoryRecord rc = new HistoryRecord( 0, barcode,  goods.getGoodsName(), goods.getRemark(), barcodeMD5, "", -1, goods.getGoodsId(), "", "", "");
							RecordStore.getInstance().addRecord(rc);
						}
						productImage.setDefaultImageResId(R.drawable.ic_cloud_bg_blue);
						productImage.setOnClickListener(new OpenBannerListener(this,url));
					}else{
						productImage.setImageUrl(url, imageLoader);
					}
				}
				
				contentLayout.addView(imageLayout);
			}
			// Hides the related-sales entry when the related count is zero or negative.
			if(goods.getRelatedCount()<=0 && saleLayout != null){
				saleLayout.setVisibility(View.GONE);
			}
			// Shopping-plan state hides the status icon, shows the loading animation and shifts
			// the text by 50dp; otherwise the icon shows with a 6dp indent. onResume repeats this
			// so the header follows later changes.
			if(FeimaorApplication.getInstance().isShoppingPlanState()){
				stateIcon.setVisibility(View.GONE);
				stateText.setText(getString(R.string.fm_compareprice_status4));
				stateText.setPadding(((int)(50*density)), 0, 0, 0);
				loadingIcon.setVisibility(View.VISIBLE);
			}else{
				stateIcon.setVisibility(View.VISIBLE);
				stateText.setText(getString(R.string.fm_compareprice_status7));
				stateText.setPadding(((int)(6*density)), 0, 0, 0);
				loadingIcon.setVisibility(View.GONE);
			}
			//促销
			List promotions = goods.getPromotions();
			if(promotions != null){
				if(promotions.size()>0){
					LinearLayout promotionLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_comparepriceintroduction_promotion_container, null);
					LinearLayout promotionLinear = (LinearLayout)promotionLayout.findViewById(R.id.ll_comparepriceintroduction_promotion_item);
			        for(int i=0; i<promotions.size(); i++){
			        	RelativeLayout promotionItem = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.layout_comparepriceintroduction_promotion_item, null);
			        	TextView promotionStore = (TextView)promotionItem.findViewById(R.id.tv_comparepriceintroduction_promotion_item_store);
		        		TextView promotionContent = (TextView)promotionItem.findViewById(R.id.tv_comparepriceintroduction_like_item_content);
		        		ImageView arrowIcon = (ImageView)promotionItem.findViewById(R.id.iv_comparepriceintroduction_like_arrow);
		        		promotionStore.setText(((PromotionItem)promotions.get(i)).getStoreName()+getString(R.string.compareprice_introduction_recommend_text001));
		        		promotionContent.setText(((PromotionItem)promotions.get(i)).getContent());
		        		if(promotions.size()==1){
		        			arrowIcon.setVisibility(View.GONE);
		        			promotionItem.setBackgroundResource(R.drawable.common_list_container_s);
		        		}else{
		        			if(i==0){
		        				promotionItem.setBackgroundResource(R.drawable.common_list_container_t);
		        			}else if(i==promotions.size()-1){
		        				arrowIcon.setVisibility(View.GONE);
		        				promotionItem.setBackgroundResource(R.drawable.common_list_container_b);
		        			}else{
		        				promotionItem.setBackgroundResource(R.drawable.common_list_container_m);
		        			}
		        			
		        		}
		        		promotionLinear.addView(promotionItem);
			        }
			        contentLayout.addView(promotionLayout);
				}else{
					promotionEmpty = true;
				}
			}else{
				promotionEmpty = true;
			}
			//同类对比
			RecommendGroup recommendGroup = goods.getRecommendGroup();
			if(recommendGroup!=null){
				List recommends = recommendGroup.getItems();
				if(recommends!=null){
					if(recommends.size()>0){
						LinearLayout recommendLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_comparepriceintroduction_like_container, null);
						TextView titleText = (TextView)recommendLayout.findViewById(R.id.tv_comparepriceintroduction_like_item_content);
						titleText.setText(recommendGroup.getTitle());
				        LinearLayout recommendLinear = (LinearLayout)recommendLayout.findViewById(R.id.ll_comparepriceintroduction_like_item);
				        // The image array is sized to the item count and each image view is tagged
				        // with its index; an empty URL shows noImageBitmap in place of a network
				        // load.
				        recommendImages = new NetworkImageView[recommends.size()];
				        for(int j=0; j<recommends.size(); j++){
				        	RelativeLayout recommendItem = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.layout_comparepriceintroduction_like_item, null);
				        	LinearLayout subItemsContainer = (LinearLayout)recommendItem.findViewById(R.id.ll_comparepriceintroduction_like_item_sub);
				        	NetworkImageView recommendImage = (NetworkImageView)recommendItem.findViewById(R.id.iv_comparepriceintroduction_like_item_goods);
		        			TextView recommendPrice = (TextView)recommendItem.findViewById(R.id.tv_comparepriceintroduction_like_item_goods_price);
		        			TextView recommendContent = (TextView)recommendItem.findViewById(R.id.tv_comparepriceintroduction_like_item_content);
		        			ImageView arrowIcon = (ImageView)recommendItem.findViewById(R.id.iv_comparepriceintroduction_like_arrow);
		        			String url = ((RecommendItem)recommends.get(j)).getImageUrl();
		        			recommendImages[j] = recommendImage;
		        			recommendImages[j].setTag(j);
		        			if(!TextUtils.isEmpty(url)){
		        				recommendImages[j].setImageUrl(url, imageLoader);
		        			}else{
		        				recommendImage.setImageBitmap(noImageBitmap);
		        			}
		        			recommendPrice.setText(((RecommendItem)recommends.get(j)).getPrice());
		        			recommendContent.setText(((RecommendItem)recommends.get(j)).getContent());
		        			List subItems = ((RecommendItem)recommends.get(j)).getSubItems();
		        			if(subItems!=null){
		        				if(subItems.size()>0){
		        					// subImages is reallocated for each item that has sub items,
		        					// so after the loop it holds only the views of the last such
		        					// item.
		        					subImages = new NetworkImageView[subItems.size()];
		        					for(int i=0; i<subItems.size(); i++){
		        						RelativeLayout subItem = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.layout_comparepriceintroduction_like_item_sub, null);
		        						TextView subName = (TextView)subItem.findViewById(R.id.tv_comparepriceintroduction_like_item_sub_text000);
		        	        			NetworkImageView subImage = (NetworkImageView)subItem.findViewById(R.id.iv_comparepriceintroduction_like_item_sub_goods);
		        	        			TextView subPrice = (TextView)subItem.findViewById(R.id.tv_comparepriceintroduction_like_item_sub_pirce);
		        	        			subName.setText(((RecommendSubItem) subItems.get(i)).getName());
		        	        			subPrice.setText(((RecommendSubItem) subItems.get(i)).getPrice());
		        	        			String subUrl = ((RecommendSubItem)subItems.get(i)).getImageUrl();
		        	        			subImages[i] = subImage;
		        	        			subImages[i].setTag(i);
		        	        			if(!TextUtils.isEmpty(subUrl)){
		        	        				subImages[i].setImageUrl(subUrl, imageLoader);
		        	        			}
		        	        			subItemsContainer.addView(subItem);
		        					}
		        				}
		        			}
		        			if(recommends.size()==1){
		        				arrowIcon.setVisibility(View.GONE);
		        				recommendItem.setBackgroundResource(R.drawable.common_list_container_s);
		        			}else{
		        				if(j==0){
		        					recommendItem.setBackgroundResource(R.drawable.common_list_container_t);
		        				}else if(j==recommends.size()-1){
		        					arrowIcon.setVisibility(View.GONE);
		        					recommendItem.setBackgroundResource(R.drawable.common_list_container_b);
		        				}else{
		        					recommendItem.setBackgroundResource(R.drawable.common_list_container_m);
		        				}
		        			}
		        			// Tapping a comparison row opens that row's product through
		        			// ProductClickListener, which is given the row's goods id.
		        			recommendItem.setOnClickListener(new ProductClickListener(this,((RecommendItem)recommends.get(j)).getGoodsId()));
		        			recommendLinear.addView(recommendItem);
				        }
				        contentLayout.addView(recommendLayout);
					}else{
						recommendEmpty = true;
					}
				}else{
					recommendEmpty = true;
				}
			}else{
				recommendEmpty = true;
			}
			// The related-sales block follows the same three-level empty check as above, setting
			// relatedEmpty when any level is missing.
			ProductGroup relatedGroup = goods.getRelatedGroup();
			if(relatedGroup!=null){
				List relateds = relatedGroup.getItems();
				if(relateds!=null){
					if(relateds.size()>0){
						LinearLayout relatedLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_comparepriceintroduction_sale_container, null);
						LinearLayout relatedLinear = (LinearLayout)relatedLayout.findViewById(R.id.ll_comparepriceintroduction_sale_item);
						TextView titleText = (TextView)relatedLayout.findViewById(R.id.tv_comparepriceintroduction_like_item_content);
						titleText.setText(relatedGroup.getTitle());
				        relatedImages = new NetworkImageView[relateds.size()];
				        for(int j=0; j<relateds.size(); j++){
				        	ProductItem item = (ProductItem)relateds.get(j);
				        	RelativeLayout relatedItem = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.layout_comparepriceintroduction_sale_item, null);
				        	relatedItem.findViewById(R.id.ll_comparepriceintroduction_like_item_sub);
				        	NetworkImageView relatedImage = (NetworkImageView)relatedItem.findViewById(R.id.iv_comparepriceintroduction_like_item_goods);
		        			TextView relatedPrice = (TextView)relatedItem.findViewById(R.id.tv_comparepriceintroduction_like_item_goods_price);
		        			TextView relatedContent = (TextView)relatedItem.findViewById(R.id.tv_comparepriceintroduction_like_item_content);
		        			TextView relatedDesc = (TextView)relatedItem.findViewById(R.id.tv_comparepriceintroduction_sale_desc);
		        			TextView relatedStatus = (TextView)relatedItem.findViewById(R.id.tv_comparepriceintroduction_sale_status);
		        			Button saleButton = (Button)relatedItem.findViewById(R.id.btn_comparepriceintroduction_sale);
		        			ImageView arrowIcon = (ImageView)relatedItem.findViewById(R.id.iv_comparepriceintroduction_like_arrow);
		        			String url = item.getImageUrl();
		        			relatedImages[j] = relatedImage;
		        			if(!TextUtils.isEmpty(url)){
		        				relatedImages[j].setImageUrl(url, imageLoader);
		        			}else{
		        				relatedImage.setImageBitmap(noImageBitmap);
		        			}
		        			relatedPrice.setText(item.getShopName());
		        			relatedContent.setText(item.getContent());
		        			relatedDesc.setText(item.getDescription());
		        			
		        			// The follow button carries the item id as its tag and gets a listener
		        			// with the row index and item; a follow state of 1 shows the green
		        			// background, any other value shows the red one.
		        			int status = item.getFollowState();
		        			saleButton.setTag(item.getId());
		        			saleButton.setOnClickListener(new ProductButtonListener(this, j, item));
		        			
		        			if(status == 1){
		        				saleButton.setBackgroundResource(R.drawable.btn_compareprice_sales_green);
		        			}else{
		        				saleButton.setBackgroundResource(R.drawable.btn_compareprice_sales_red);
		        			}
		        			
		        			if(relateds.size()==1){
		        				arrowIcon.setVisibility(View.GONE);
		        				relatedItem.setBackgroundResource(R.drawable.common_list_container_s);
		        			}else{
		        				if(j==0){
		        					relatedItem.setBackgroundResource(R.drawable.common_list_container_t);
		        				}else if(j==relateds.size()-1){
		        					arrowIcon.setVisibility(View.GONE);
		        					relatedItem.setBackgroundResource(R.drawable.common_list_container_b);
		        				}else{
		        					relatedItem.setBackgroundResource(R.drawable.common_list_container_m);
		        				}
		        			}
		        			// A row without a URL hides its status text and gets no click
		        			// listener; with a URL, a tap goes through NavigateListener, whose
		        			// flag is true only for a matching shop name.
		        			if(TextUtils.isEmpty(item.getUrl())){
		        				relatedStatus.setVisibility(View.GONE);
		        			}else{
		        				boolean sale = false;
		        				if(item.getShopName().equals("天猫")||item.getShopName().equals("天猫"))sale = true;
		        				relatedItem.setOnClickListener(new NavigateListener(this,item.getUrl(),sale));
		        			}
		        			relatedLinear.addView(relatedItem);
				        }
				        contentLayout.addView(relatedLayout);
					}else{
						relatedEmpty = true;
					}
				}else{
					relatedEmpty = true;
				}
			}else{
				relatedEmpty = true;
			}
			
			// Each taobao row fills its name, content, price and shop; the sales and comment-count
			// texts are set to empty strings when their value is not positive, so a reused layout
			// shows no stale value.
			List taobaoItems = goods.getTaobaoItems();
			if(taobaoItems!=null){
				if(taobaoItems.size()>0){
					LinearLayout taobaoLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_comparepriceintroduction_taobao_container, null);
					LinearLayout taobaoLinear = (LinearLayout)taobaoLayout.findViewById(R.id.ll_comparepriceintroduction_taobao_item);
					RelativeLayout more = (RelativeLayout)taobaoLayout.findViewById(R.id.rl_comparepriceintroduction_toabao_layout);
					// The header of this block opens the full taobao list screen through onClick.
					more.setOnClickListener(this);
					taobaoImages = new NetworkImageView[taobaoItems.size()];
					for(int j=0; j<taobaoItems.size(); j++){
						TaobaoItem item = (TaobaoItem)taobaoItems.get(j);
						RelativeLayout recommendItem = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.layout_companysearch_items_tabbao_product_items, null);
	        			RelativeLayout rl_companysearch_items_tabbao_product_items = (RelativeLayout) recommendItem.findViewById(R.id.rl_compareprice_layout);
	        			NetworkImageView recommendImage = (NetworkImageView)recommendItem.findViewById(R.id.iv_comparepriceheader_image);
	        			CustomTextView recommendName = (CustomTextView)recommendItem.findViewById(R.id.tv_comparepriceheader_desc_goodsname);
	        			TextView recommendContent = (TextView)recommendItem.findViewById(R.id.tv_comparepriceintroduction_like_item_content);
	        			TextView recommendPrice = (TextView)recommendItem.findViewById(R.id.tv_comparepriceintroduction_like_item_goods_price);
	        			TextView recommendAmount = (TextView)recommendItem.findViewById(R.id.tv_companysearch_items_can_product_items_amount);
	        			LinearLayout ll_companysearch_items_can_product_items_comment = (LinearLayout) recommendItem.findViewById(R.id.ll_companysearch_items_can_product_items_comment);
	        			TextView recommendCommentCountZero = (TextView) recommendItem.findViewById(R.id.comment_statistic_layout);
	        			TextView recommendCommentScoreNum = (TextView) recommendItem.findViewById(R.id.tv_companysearch_items_can_product_items_comment_score_num);
	        			TextView recommendShopname = (TextView) recommendItem.findViewById(R.id.tv_companysearch_items_can_product_items_comment_rightview);
	        			ImageView followIcon = (ImageView) recommendItem.findViewById(R.id.ll_comparepriceheader_desc);
	        			taobaoImages[j] = recommendImage;
	        			recommendName.setDisplayText(item.getName());
	        			recommendContent.setText(item.getContent());
	        			recommendPrice.setText(item.getPrice());
	        			recommendShopname.setText(item.getShopName());
	        			if(item.getSales()>0){
	        				recommendAmount.setText(getString(R.string.compareprice_goodssearch_taobao)+item.getSales()+getString(R.string.compareprice_goodssearch_taobao_sales));
	        			}else{
	        				recommendAmount.setText("");
	        			}
	        			
	        			if(item.getCommentCount()>0){
	        				recommendCommentCountZero.setText(getString(R.string.compareprice_goodssearch_taobao_comment)+item.getCommentCount());
	        			}else{
	        				recommendCommentCountZero.setText("");
	        			}
	        			// A score of 0 blanks the text and shows a fixed 30dp by 16.6dp badge
	        			// right of the comment count, e.g. 60 by 33 px at density 2; a positive
	        			// score shows text in a wrap-content box with no background.
	        			if(item.getScore()==0){
	        				recommendCommentScoreNum.setText("");
	        				RelativeLayout.LayoutParams linerParams = new RelativeLayout.LayoutParams((int)(30*density), (int)(16.6*density)); 
	        				linerParams.addRule(RelativeLayout.CENTER_VERTICAL);
	        				linerParams.addRule(RelativeLayout.RIGHT_OF,recommendCommentCountZero.getId());
	        				recommendCommentScoreNum.setLayoutParams(linerParams);
	                		recommendCommentScoreNum.setBackgroundResource(R.drawable.common_list_container_g1);
	        			}else{
	        				if(item.getScore()>0){
	        					recommendCommentScoreNum.setText(getString(R.string.compareprice_goodssearch_taobao_score)+item.getScore()+getString(R.string.compareprice_goodssearch_taobao_score_fen));
	                		}else{
	                			recommendCommentScoreNum.setText("");
	                		}
	        				recommendCommentScoreNum.setBackgroundResource(0);
	        				RelativeLayout.LayoutParams linerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
	        				linerParams.addRule(RelativeLayout.CENTER_VERTICAL);
	        				linerParams.addRule(RelativeLayout.RIGHT_OF,recommendCommentCountZero.getId());
	        				recommendCommentScoreNum.setLayoutParams(linerParams);
	        			}
						int status = item.getFollowState();
						followIcon.setTag(item.getId());
						followIcon.setOnClickListener(new TaobaoClickListener(this, j, item));
						if(status == 1){
							followIcon.setBackgroundResource(R.drawable.btn_compareprice_sales_green);
						}else{
							followIcon.setBackgroundResource(R.drawable.btn_compareprice_sales_red);
						}
	        			ll_companysearch_items_can_product_items_comment.removeAllViews();
	        			// Level 100 shows one top-rank icon. Otherwise levels 1-5, 6-10, 11-15 and
	        			// 16-20 pick one of four icons, and the count is 5 at exact multiples of
	        			// five, else level mod 5, so level 7 gives 2 icons of the second kind.
	        			int lenve = item.getLevel();
	        			if(lenve==100){
	        				ImageView star = new ImageView(this);
	        				star.setBackgroundResource(R.drawable.ic_compareprice_star5);
	        				ll_companysearch_items_can_product_items_comment.addView(star,new LinearLayout.LayoutParams((int)(12*density), (int)(12*density)));
	        			}else{
	        				// A level outside 1 to 20 keeps resource 0, so such stars have no
	        				// background, and level 0 draws no stars because 0 mod 5 is 0.
	        				int honor_resid = 0;
		        			if(lenve>0&&lenve<=5){
		        				honor_resid = R.drawable.ic_compare_star10;
		        			}else if(lenve>5&&lenve<=10){
		        				honor_resid = R.drawable.ic_compare_star20;
		        			}else if(lenve>10&&lenve<=15){
		        				honor_resid = R.drawable.ic_compare_star30;
		        			}else if(lenve>15&&lenve<=20){
		        				honor_resid = R.drawable.ic_compare_star40;
		        			}
		        			int size = 0;
		        			if(lenve==5||lenve==10||lenve==15||lenve==20){
		        				size = 5;
		        			}else{
		        				size = lenve%5;
		        			}
		        			for(int k = 0; k < size; k++){
		        				ImageView star = new ImageView(this);
		        				star.setBackgroundResource(honor_resid);
		        				ll_companysearch_items_can_product_items_comment.addView(star,new LinearLayout.LayoutParams((int)(12*density), (int)(12*density)));
		        			}
	        			}

	        			// The placeholder is set first so the row is not blank while the network
	        			// image loads; an empty URL shows the fallback bitmap instead.
	        			recommendImage.setImageBitmap(placeholderBitmap);
	        			String url = item.getImageUrl();
	        			taobaoImages[j].setErrorImageResId(2130838384);
	        			if(!TextUtils.isEmpty(url)){
	        				taobaoImages[j].setImageUrl(url, imageLoader);
	        			}else{
	        				recommendImage.setImageBitmap(fallbackBitmap);
	        			}
	        			rl_companysearch_items_tabbao_product_items.setBackgroundResource(0);
	        			// The inner layout loses its background and gets a 1dp bottom padding,
	        			// while the first row gets a different outer background resource than the
	        			// rows after it.
	        			rl_companysearch_items_tabbao_product_items.setPadding(0, 0, 0, (int)(1*density));
	        			if(j==0){
		        			recommendItem.setBackgroundResource(2130837881);
	        			}else{
	        				recommendItem.setBackgroundResource(2130837875);
	        			}
	        			
	        			
	        			recommendItem.setOnClickListener(new NavigateListener(this,item.getUrl(),true));
	        			taobaoLinear.addView(recommendItem);
					}
					contentLayout.addView(taobaoLayout);
				}else{
					taobaoEmpty = true;
				}
			}else{
				taobaoEmpty = true;
			}
			// Only when promotions, comparison, related sales and taobao items are all empty is
			// the introduction block added; its text is filled only when the introduction is
			// non-empty.
			if(recommendEmpty&&relatedEmpty&&promotionEmpty&&taobaoEmpty){
				LinearLayout noProductLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_comparepriceintroduction_introduction_container, null);
				if(!TextUtils.isEmpty(goods.getIntroduction())){
					TextView titleText = (TextView)noProductLayout.findViewById(R.id.tv_comparepriceintroduction_promotion_item_store);
					TextView recommendContent = (TextView)noProductLayout.findViewById(R.id.tv_comparepriceintroduction_like_item_content);
					titleText.setText(getString(R.string.compareprice_product_introduction));
					recommendContent.setText(goods.getIntroduction());
				}
				contentLayout.addView(noProductLayout);
			}
			// The comment container is created and added before renderComments fills it, so
			// comments always appear between the product sections and the shop comments.
			commentContainer = new LinearLayout(this);
			commentContainer.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams commentLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			contentLayout.addView(commentContainer, commentLayout);
			renderComments();
			
			//店铺评论
			ShopCommentStats shopCommentStats = goods.getShopComments();
			// Shop comments are shown only when the total count is positive, and their good and
			// total counts are added to the running sums first.
			if(shopCommentStats!=null){
				if(shopCommentStats.getTotalCount()>0){
					scoreSum += shopCommentStats.getGoodCount();
					countSum += shopCommentStats.getTotalCount();
					LinearLayout shopLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_comparepriceintroduction_shop_comment, null);
					RelativeLayout statistics = (RelativeLayout)shopLayout.findViewById(R.id.rl_comparepriceintroduction_shop_statistics);
					statistics.setOnClickListener(this);
					LinearLayout shopLinear = (LinearLayout)shopLayout.findViewById(R.id.ll_comparepriceintroduction_shop_comment_layout);
					for(int i=0; i< shopCommentStats.getItems().size(); i++){
						ShopCommentItem shopCommentItem = (ShopCommentItem)shopCommentStats.getItems().get(i);
						RelativeLayout commentItemLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.layout_comparepriceintroduction_shop_comment_item, null);
						TextView shopName = (TextView)commentItemLayout.findViewById(R.id.tv_comparepriceheader_desc_goodsname);
						TextView commentName = (TextView)commentItemLayout.findViewById(R.id.tv_comparepriceintroduction_like_item_sub_pirce);
						CustomTextView comment = (CustomTextView)commentItemLayout.findViewById(R.id.tv_comparemategory_middle_layout_comment_layout);
						TextView score = (TextView)commentItemLayout.findViewById(R.id.tv_comment_score);
						RatingBar ratingBar = (RatingBar) commentItemLayout.findViewById(R.id.product_comment_score);
						commentItemLayout.findViewById(R.id.iv_comparepriceintroduction_like_arrow);
						
						String commentStr = shopCommentItem.getContent();
						TextPaint tp = comment.getPaint();
						float commentLen = tp.measureText(commentStr);
						DisplayMetrics dm = FeimaorApplication.getInstance().getUtil().getDisplayMetrics();
						int screenWidth = dm.widthPixels;
						String shortComment = commentStr;
						// A comment longer than three lines of (screen width - 60dp) is cut at the
						// first prefix that, with "...>>" added, measures wider than that budget,
						// e.g. a 720 px screen at density 2 gives (720 - 120) * 3 = 1800 px.
						if(commentLen > (screenWidth - 60*density) * 3){//评论超过3行，省略显示
							for(int j = 0; j < commentStr.length(); j++){
								String substr = commentStr.substring(0, j)+"...>>";
								if(tp.measureText(substr) > (screenWidth - 60*density) * 3){
									shortComment = substr;
									break;
								}
							}
							comment.setDisplayText(shortComment);
							comment.setVisibility(View.VISIBLE);
							// The short text gets a listener that holds the full text and the same
							// 60dp margin, so tapping can show the whole comment again.
							comment.setOnClickListener(new ExpandTextListener(this,true,commentStr,60));	
						}else{
							comment.setDisplayText(commentStr);
						}
						
						shopName.setText(shopCommentItem.getShopName());
						commentName.setText(shopCommentItem.getUserName());
						String scoreString = shopCommentItem.getScore();
						// An empty score string hides the score text, and a rating of exactly 0
						// hides the rating bar.
						if(TextUtils.isEmpty(scoreString)){
							score.setVisibility(View.GONE);
						}else{
							score.setVisibility(View.VISIBLE);
							score.setText(getString(R.string.compareprice_shop_score)+scoreString);
						}
						float scoreFloat = shopCommentItem.getRating();
						if(scoreFloat==0){
							ratingBar.setVisibility(View.GONE);
						}else{
							ratingBar.setVisibility(View.VISIBLE);
							ratingBar.setRating(scoreFloat);
						}
						// The first row is wrapped in its own vertical LinearLayout carrying the
						// first-row background; later rows take a different background directly.
						if(i==0){
							LinearLayout lineLayout = new LinearLayout(this);
							lineLayout.setOrientation(LinearLayout.VERTICAL);
							lineLayout.addView(commentItemLayout);
							lineLayout.setBackgroundResource(2130837881);
							shopLinear.addView(lineLayout);
						}else{
							commentItemLayout.setBackgroundResource(2130837875);
							shopLinear.addView(commentItemLayout);
						}
					}
					contentLayout.addView(shopLayout);
				}
			}
			LinearLayout footerLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_compare_footer, null);
			RelativeLayout buyButton = (RelativeLayout)footerLayout.findViewById(R.id.rl_comparepriceintroduction_buy_shop);
			RelativeLayout bottomLayout = (RelativeLayout)footerLayout.findViewById(R.id.rl_compare_footer);
			buyButton.setOnClickListener(this);
			bottomLayout.setOnClickListener(this);
			// The advisory footer row appears only with a positive advisory count, shown with its
			// suffix string; the buy button is wired either way.
			if(goods.getAdvisoryCount()>0){
				bottomLayout.setVisibility(View.VISIBLE);
				TextView totalText = (TextView)footerLayout.findViewById(R.id.tv_comparepriceintroduction_commentcount);
				totalText.setText(goods.getAdvisoryCount()+getString(R.string.compareprice_shop_count));
			}else{
				bottomLayout.setVisibility(View.GONE);
			}
			contentLayout.addView(footerLayout);
		}
		
		/**
		 * Builds the friend comment block inside commentContainer and fills the four maps keyed by
		 * comment id that onActivityResult later uses to add replies.
		 */
		final void renderComments(){
			if(commentBitmaps!=null){
				for(int i=0; i<commentBitmaps.length; i++){
					if(commentBitmaps[i]!=null&&!commentBitmaps[i].isRecycled()){
						commentBitmaps[i].recycle();
						commentBitmaps[i] = null;
					}
				}
			}
			commentList = goods.getCommentList();
			if(commentList!=null){
				// A null list and a zero total both lead to the empty layout, whose button opens
				// comment writing through onClick.
				if(commentList.getTotalCount()>0){
					scoreSum += commentList.getGoodCount();
					countSum += commentList.getTotalCount();
					LinearLayout commentLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_comparepriceintroduction_comment_container, null);
					LinearLayout friendLayout = (LinearLayout)commentLayout.findViewById(R.id.rl_comment_count);
					LinearLayout commentStat = (LinearLayout)commentLayout.findViewById(R.id.comment_statistic_layout);
					friendLayout.setOnClickListener(this);
					commentStat.setOnClickListener(this);
					LinearLayout commentLinear = (LinearLayout)commentLayout.findViewById(R.id.ll_comparepriceintroduction_comment_layout);
					// Both arrays are sized to the number of items actually returned, which can be
					// fewer than getTotalCount.
					commentImages = new NetBitmapworkImageView[commentList.getItems().size()];
					commentBitmaps = new Bitmap[commentList.getItems().size()];
					for(int i=0; i< commentList.getItems().size(); i++){
						CommentItem item = (CommentItem)commentList.getItems().get(i);
						RelativeLayout commentItemLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.layout_comparepriceintroduction_comment_item, null);
						NetBitmapworkImageView commentImageView = (NetBitmapworkImageView)commentItemLayout.findViewById(R.id.iv_comparepriceheader_image);
						TextView commentUser = (TextView)commentItemLayout.findViewById(R.id.tv_comparepriceheader_desc_goodsname);
						TextView commentTime = (TextView)commentItemLayout.findViewById(R.id.tv_comparepriceintroduction_like_item_sub_pirce);
	        			CustomTextView commentText = (CustomTextView)commentItemLayout.findViewById(R.id.tv_comparemategory_middle_layout_comment_layout);
	        			TextView commentScore = (TextView)commentItemLayout.findViewById(R.id.tv_comment_score);
	        			RatingBar commentStar = (RatingBar) commentItemLayout.findViewById(R.id.product_comment_score);
	        			TextView reviewButton = (TextView)commentItemLayout.findViewById(R.id.comment_info);
	        			ImageButton forwardButton = (ImageButton)commentItemLayout.findViewById(R.id.forward_icon);
	        			commentItemLayout.findViewById(R.id.iv_comparepriceintroduction_like_arrow);
	        			LinearLayout commentReplyContainer = (LinearLayout)commentItemLayout.findViewById(R.id.reply_wrapper);
	        			// The reply container is stored under the comment id, so ids are expected
	        			// to be unique within one list; a duplicate id would replace the earlier
	        			// container.
	        			commentContainers.put(item.getId(), commentReplyContainer);
	        			ImageView replyButton = (ImageView)commentItemLayout.findViewById(R.id.comment_reply_icon);
	        			replyButton.setOnClickListener(new ReplyIconListener(this, item));
	        			
	        			forwardButton.setOnClickListener(new CommentButtonListener(this, item.getId(), i));
	        			
	        			// Every reply becomes a TextView stored in replyViews. With more than
	        			// three, only the first three are attached, followed by a "more" toggle
	        			// and fold state 1, e.g. five replies show three rows plus the toggle.
	        			List replies = item.getReplies();
	        			int commentId = item.getId();
	        			List commentReplies = new ArrayList();
	        			for(int k=0; k<replies.size(); k++){
	        				CommentReply reply = (CommentReply)replies.get(k);
	        				TextView replyText = this.buildReplyView(reply, commentId);
	        				commentReplies.add(replyText);
	        				
	        			}
	        			replyViews.put(commentId, commentReplies);
	        			// A comment without replies hides its reply container; onActivityResult
	        			// makes it visible again when the first reply arrives.
	        			if(commentReplies.size()>0){
	        				commentReplyContainer.setVisibility(View.VISIBLE);
	        				if(commentReplies.size()>3){
	        					
	        					for(int k=0; k<3; k++){
	        						commentReplyContainer.addView((View) commentReplies.get(k));
	        					}
	        					foldStates.put(commentId, 1);
	        					TextView moreRepliesText = new TextView(this);
	        					moreRepliesText.setText("更多回复>>");
	        					moreRepliesText.setGravity(Gravity.CENTER);
	        					moreRepliesText.setBackgroundResource(R.drawable.more_reply_bg);
	        					moreButtons.put(commentId, moreRepliesText);
	        					commentReplyContainer.addView(moreRepliesText);
	        					moreRepliesText.setOnClickListener(new ReplyExpandListener(this, commentId, commentReplyContainer, moreRepliesText));
	        				}else{
	        					for(int k=0; k<commentReplies.size(); k++){
	        						commentReplyContainer.addView((View) commentReplies.get(k));
	        					}
	        				}
	        			}else{
	        				commentReplyContainer.setVisibility(View.GONE);
	        			}
	        			

	        			// Builds the like and comment summary from the non-zero counts only, e.g.
	        			// 4 likes and 2 comments give the like label "(4)  " followed by the
	        			// comment label "(2)".
	        			String pdsTotal = "";
	        			int goodCount = item.getLikeCount();
						int commentCount = item.getCommentCount();
						if(goodCount>0){
	        				pdsTotal += getString(R.string.compareprice_p)+"("+goodCount+")"+"  ";
	        			}
	        			if(commentCount>0){
	        				pdsTotal += getString(R.string.compareprice_c)+"("+commentCount+")";
	        			}
	        			reviewButton.setTag(item.getId());
	        			reviewButton.setText(pdsTotal);
						
	        			commentImages[i] = commentImageView;
	        			
	        			// An anonymity value of 1 hides the name and shows the default face;
	        			// otherwise a friend icon is the default, and with no-image mode a tap
	        			// loads the avatar through CoverClickListener instead of loading it at
	        			// once.
	        			if(item.getAnonymous()==1){	//是否匿名
	        				commentUser.setText(getString(R.string.fm_advisory_anonymity_text));
	        				commentImageView.setDefaultImageBitmap(bitmapLoader.getDensityBitmap(R.drawable.common_face_user_def, density));
	        			}else{
	        				commentUser.setText(item.getUserName());
		        			String url = item.getAvatarUrl();
		        			commentImageView.setDefaultImageBitmap(bitmapLoader.getDensityBitmap(R.drawable.ic_simplebar_friend, density));
		        			if(TextUtils.isEmpty(url)){
		        				commentImageView.setDefaultImageBitmap(bitmapLoader.getDensityBitmap(R.drawable.ic_simplebar_friend, density));
		        			}else{
		        				if(FeimaorApplication.getInstance().isNoImageState()){
		        					commentImageView.setDefaultImageBitmap(bitmapLoader.getDensityBitmap(R.drawable.ic_cloud_bg_blue, density));
		        					commentImageView.setOnClickListener(new CoverClickListener(this, commentImageView, url));
		        				}else{
		        					commentImageView.setcornerImageUrl(url, imageLoader, density);
		        				}
		        			}
	        			}
	        			
	        			String commentStr = item.getContent();
						
						TextPaint tp = commentText.getPaint();
						float commentLen = tp.measureText(commentStr);
						DisplayMetrics dm = FeimaorApplication.getInstance().getUtil().getDisplayMetrics();
						int screenWidth = dm.widthPixels;
						String shortComment = commentStr;
						// The same three-line cut as for shop comments, with a 121dp margin
						// because this row also holds the avatar; short comments are made
						// non-clickable so they cannot trigger expansion.
						if(commentLen > (screenWidth - 121*density) * 3){//评论超过3行，省略显示
							for(int j = 0; j < commentStr.length(); j++){
								String substr = commentStr.substring(0, j)+"...>>";
								if(tp.measureText(substr) > (screenWidth - 121*density) * 3){
									shortComment = substr;
									break;
								}
							}
							commentText.setDisplayText(shortComment);
							commentText.setVisibility(View.VISIBLE);
							commentText.setOnClickListener(new ExpandTextListener(this,true,commentStr,121));	
						}else{
							commentText.setDisplayText(commentStr);
							commentText.setClickable(false);
						}
						commentTime.setText(item.getTime());
						String scoreString = item.getScore();
						if(TextUtils.isEmpty(scoreString)){
							commentScore.setVisibility(View.GONE);
						}else{
							commentScore.setVisibility(View.VISIBLE);
							commentScore.setText(getString(R.string.compareprice_shop_score)+scoreString);
						}
						float score = item.getRating();
						// A rating of zero or less hides the stars here, while the shop comment
						// rows hide them only at exactly zero.
						if(score<=0){
							commentStar.setVisibility(View.GONE);
						}else{
							commentStar.setVisibility(View.VISIBLE);
							commentStar.setRating(score);
						}
						// As with shop comments, the first row is wrapped with a distinct
						// background and later rows carry another resource directly.
						if(i==0){
							LinearLayout lineLayout = new LinearLayout(this);
							lineLayout.setOrientation(LinearLayout.VERTICAL);
							lineLayout.addView(commentItemLayout);
							lineLayout.setBackgroundResource(2130837881);
							commentLinear.addView(lineLayout);
						}else{
							commentItemLayout.setBackgroundResource(2130837875);
							commentLinear.addView(commentItemLayout);
						}
					}
					commentContainer.addView(commentLayout);
				}else{
					LinearLayout commentLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_comparepriceintroduction_comment_container_empty, null);
					RelativeLayout commentContainerButton = (RelativeLayout)commentLayout.findViewById(R.id.rl_comparepriceintroduction_comment_container);
					commentContainerButton.setOnClickListener(this);
					commentContainer.addView(commentLayout);
				}
			}else{
				LinearLayout commentLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_comparepriceintroduction_comment_container_empty, null);
				RelativeLayout commentContainerButton = (RelativeLayout)commentLayout.findViewById(R.id.rl_comparepriceintroduction_comment_container);
				commentContainerButton.setOnClickListener(this);
				commentContainer.addView(commentLayout);
			}
		}
		
		/**
		 * Formats a reply as "sender回复receiver：content" and colors the two names, e.g. sender "ab"
		 * and receiver "cd" give spans at 0-2 and 4-6. An empty name becomes "游客" before the span
		 * offsets are computed, so the offsets stay within the text.
		 */
		private TextView buildReplyView(CommentReply reply, int commentId){
			String sender = reply.getPostBy();
			if(TextUtils.isEmpty(sender)){
				sender = "游客";
			}
			String receiver = reply.getReplyTo();
			if(TextUtils.isEmpty(receiver)){
				receiver = "游客";
			}
			String content = reply.getDetail();
			String replyStr = sender+"回复"+receiver+"："+content;
			TextView replyText = new TextView(this);
			replyText.setTextSize(14);
			replyText.setTextColor(this.getResources().getColor(R.color.darkgrey));
			SpannableStringBuilder builder = new SpannableStringBuilder(replyStr);
			builder.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.grey)), 0, sender.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.grey)), (sender+"回复").length(), (sender+"回复").length()+receiver.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			replyText.setText(builder);
			replyText.setBackgroundResource(R.drawable.comment_reply_selector);
			// Tapping a reply row hands its comment id and reply to ReplyViewListener.
			replyText.setOnClickListener(new ReplyViewListener(this,commentId, reply));
			return replyText;
		}
		
		static void openUrl(FMComparePriceActivity activity, String url, boolean dis){
			if(!TextUtils.isEmpty(url)){
				String fullUrl = url;
				//没有协议头时补上http://
				if(!url.startsWith("http://")&&!url.startsWith("https://")&&!url.startsWith("ftp")&&!url.startsWith("rtsp")&&!url.startsWith("mms")){
					fullUrl = "http://"+url;
				}
				Intent intent = new Intent(activity, FMWebviewActivity.class);
				intent.putExtra("url", fullUrl);
				intent.putExtra("dis", dis);
				// The web view gets the dis flag and the source code 7, which this class also
				// sends to its other screens.
				intent.putExtra("from", 7);
				activity.startActivity(intent);
			}
		}
		
		/**
		 * Shows a dialog that cannot be dismissed by back or outside taps; only its positive
		 * button, handled by LockedMessageListener, closes it.
		 */
		static void showLockedMessage(FMComparePriceActivity activity, String message){
			MessageDialog md = new MessageDialog(activity);
			md.setCancelable(false);
			md.setMessage(message);
			md.setPositiveButton(activity.getString(R.string.common_i_repeat), new LockedMessageListener(activity));
			md.show();
		}
		
		private void showMessage(String message){
        	final com.albetra.feimaor.view.MessageDialog md = new com.albetra.feimaor.view.MessageDialog(this);
        	md.setMessage(message);
	    	md.setPositiveButton(getString(R.string.common_i_repeat),null);
	    	md.show();
        }
		
		/**
		 * Returns true only when the device has an IMEI or UDID and the application reports a
		 * valid account. With neither id it shows an error; with an id but no account it offers a
		 * login dialog.
		 */
		final boolean ensureLoggedIn(){
			if(TextUtils.isEmpty(FeimaorApplication.getInstance().getUtil().getImei())&&TextUtils.isEmpty(FeimaorApplication.getInstance().getUtil().getUdid())){
				showMessage(getString(R.string.fm_request_error_hint_006));
			}else if(FeimaorApplication.getInstance().hasValidAccount()){
				return true;
			}else{
	    		final MessageDialog d = new MessageDialog(this);
	    		d.setMessage(getString(R.string.fm_review_not_login));
	    		d.setPositiveButton(getString(R.string.fm_login_text),new LoginDialogListener(this));
	    		d.setNegativeButton(getString(R.string.fm_login_text_alt),null);
	    		d.show();
			}
    		return false;
    	}
		
		/**
		 * Toggles the collect state after the login check: collected goods are cancelled with the
		 * id wrapped in quotes and 0, and any other state collects the goods.
		 */
		final void copyGoodsId(){
			if(ensureLoggedIn()){
				if(goods.getCollectState()==1){
					CollectSyncUtil.cancelCollect(this, "\""+goods.getGoodsId()+"\"", 0);
				}else{
					CollectSyncUtil.collect(this, goods.getGoodsId());
				}
			}
		}
		
		/**
		 * Comment writing needs at least one device identifier; the comment screen gets the image,
		 * id and name of the goods and source code 7.
		 */
		private void openComment(){
			if(TextUtils.isEmpty(FeimaorApplication.getInstance().getUtil().getImei())&&TextUtils.isEmpty(FeimaorApplication.getInstance().getUtil().getUdid())){
				showMessage(getString(R.string.fm_request_error_hint_006));
			}else{
				Intent intent = new Intent(this, FMCommentActivity.class);
				intent.putExtra("from", 7);
				intent.putExtra("imageUrl", goods.getImageUrl());
				intent.putExtra("goodsId", goods.getGoodsId());
				intent.putExtra("goodsName", goods.getGoodsName());
				startActivity(intent);
			}
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean consumed;

			// Back is always consumed and sent to handleBack, so the default finish never runs;
			// other keys go to the superclass.
			switch(keyCode){
				case KeyEvent.KEYCODE_BACK:
					handleBack();
					consumed = true;
					break;
				default:
					consumed = super.onKeyDown(keyCode, event);
			}

			return consumed;
		}
		
		@Override
		public void onClick(View v) {
			String url;
			switch(v.getId()){
				case R.id.btn_title_close:
					handleBack();
					break;
				case R.id.btn_title_scan:
					// When opened from source 23 the scan button acts as back; otherwise it starts
					// the capture screen with the scan action and source code 7.
					if(fromSource==23){
						handleBack();
					}else{
						Intent intent = new Intent(this, FMCaptureActivity.class);
						intent.putExtra("from", 7);
						intent.setAction("com.google.zxing.client.android.SCAN");
						startActivity(intent);
					}
					break;
				case R.id.btn_title_share:
					//分享
					FeimaorApplication.getInstance().setTag(goodsId);
					FeimaorApplication.getInstance();
					String timeYMD = FeimaorApplication.formatTimestamp().substring(0, 10);
					String [] ymdArray = timeYMD.split("-");
					String ymd = ymdArray[0]+ymdArray[1]+ymdArray[2];
					url = "http://www.share-site.example/sharefm.action?name=" + "g_"+goodsId+"_"+ymd+"&jiaid="+(FeimaorApplication.getInstance().getSession()!=null?FeimaorApplication.getInstance().getSession().getUser().getUserId():"");
					new ShareDialog(this,url,15);
					break;
				case R.id.rl_compare_footer:
					Intent advisoryIntent = new Intent(this,FMAdvisoryActivity.class);
					advisoryIntent.putExtra("goodsId", goods.getGoodsId());
					startActivity(advisoryIntent);
					break;
				case R.id.rl_comment_count:
					Intent friendCommentIntent = new Intent(this,FMFrindCommentActivity.class);
					friendCommentIntent.putExtra("goodsId", goods.getGoodsId());
					// The friend comment screen receives the total, good and bad counts from the
					// goods' comment list, which this case expects to be non-null.
					friendCommentIntent.putExtra("totalComment", goods.getCommentList().getTotalCount());  
					friendCommentIntent.putExtra("goodComment", goods.getCommentList().getGoodCount());  
					friendCommentIntent.putExtra("badComment", goods.getCommentList().getBadCount());
					friendCommentIntent.putExtra("imageUrl", goods.getImageUrl());
					friendCommentIntent.putExtra("goodsName", goods.getGoodsName()); 
					startActivity(friendCommentIntent);
					break;
				case R.id.rl_comparepriceintroduction_toabao_layout:	//TAOBAO
					Intent taobaoIntent = new Intent(this,FMTaobaoActivity.class);
					taobaoIntent.putExtra("goodsId", goods.getGoodsId());
					startActivity(taobaoIntent);
					break;
				case R.id.rl_comparepriceintroduction_comment_container:
					openComment();
					break;
				case R.id.rl_comparepriceheader_sales:	//关联销售
					if(goods.getRelatedCount()>0){
						Intent relatedIntent = new Intent(this,FMRelatedSaleActivity.class);
						relatedIntent.putExtra("goodsId", goods.getGoodsId());
						startActivity(relatedIntent);
					}
					break;
				// With name, barcode, company and description URL all empty a toast is shown;
				// otherwise the detail screen gets all of them plus author and publish house.
				case R.id.rl_comparepriceheader_pirce:
					if(TextUtils.isEmpty(goods.getGoodsName())&&TextUtils.isEmpty(goods.getBarcode())&&TextUtils.isEmpty(goods.getCompany())&&TextUtils.isEmpty(goods.getDescUrl())){
						MessageToast.makeText(this,getString(R.string.busi_no_common1),Toast.LENGTH_SHORT).show();
					}else{
						Intent goodsDetailIntent = new Intent(this,FMGoodsDetailActivity.class);
						goodsDetailIntent.putExtra("goodsName", goods.getGoodsName());
						goodsDetailIntent.putExtra("barcode", goods.getBarcode());
						goodsDetailIntent.putExtra("company", goods.getCompany());
						goodsDetailIntent.putExtra("author", goods.getAuthor());
						goodsDetailIntent.putExtra("publishhouse", goods.getPublishHouse());
						goodsDetailIntent.putExtra("descpUrl", goods.getDescUrl());
						startActivity(goodsDetailIntent);
					}
					break;
				case R.id.ll_comparepriceheader_desc:
					// planOpening stops a second plan dialog from opening until onResume clears
					// the flag.
					if(goods != null && !planOpening){
						planOpening = true;
						Intent planIntent = new Intent(this,FMPlanListDialog.class);
						planIntent.putExtra("goodsId", goods.getGoodsId());
						planIntent.putExtra("goodsName", goods.getGoodsName());
						planIntent.putExtra("remark", getString(R.string.fm_compareprice_status6)+goods.getRemark());
						startActivity(planIntent);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
					break;
				case R.id.product_action_caizi:
					boolean flag = true;
					// On network type 8 with traffic-saving mode on, a dialog is shown in place of
					// the collect toggle; in any other case copyGoodsId runs.
					if (NetworkUtil.getNetworkType(this) == 8) {
						if(FeimaorApplication.getInstance().isGprsState()){	//省流量模式
							final MessageDialog md = new MessageDialog(this);
							md.setMessage(getString(R.string.busi_no_privilege_notice));
							md.setPositiveButton(getString(R.string.busi_no_privilege),new PrivilegeDialogListener(this));
							md.setNegativeButton(getString(R.string.common_i_repeat),null);
							md.show();
							flag = false;
						}
					}
					if(flag){
						copyGoodsId();
					}
					
					break;
				case R.id.rl_comparepriceintroduction_shop_statistics:
					Intent commentIntent = new Intent(this,FMShopCommentActivity.class);
					commentIntent.putExtra("goodsId", goods.getGoodsId());
					// This case expects shop comments to be present, which holds because the
					// statistics row that triggers it is built only when they exist.
					commentIntent.putExtra("totalComment", goods.getShopComments().getTotalCount());
					commentIntent.putExtra("goodComment", goods.getShopComments().getGoodCount());
					commentIntent.putExtra("badComment", goods.getShopComments().getBadCount());
					commentIntent.putExtra("imageUrl", goods.getImageUrl());
					commentIntent.putExtra("goodsName", goods.getGoodsName());
					startActivity(commentIntent);
					break;
				// These three header and comment entries all lead to comment writing.
				case R.id.rl_desc_comment_count:
				case R.id.comment_statistic_layout:
				case R.id.tv_comparepriceheader_desc:
					openComment();
					break;
				default:
					break;
			}
		}
		
		/**
		 * Static version of the plan entry that also starts a PlanListThread before opening the
		 * dialog, under the same planOpening guard.
		 */
		static void openPlanList(FMComparePriceActivity activity){
			if(activity.goods != null && !activity.planOpening){
				activity.planOpening = true;
				new PlanListThread(activity).start();
				Intent planIntent = new Intent(activity,FMPlanListDialog.class);
				planIntent.putExtra("goodsId", activity.goods.getGoodsId());
				planIntent.putExtra("goodsName", activity.goods.getGoodsName());
				planIntent.putExtra("remark", activity.getString(R.string.fm_compareprice_status6)+activity.goods.getRemark());
				activity.startActivity(planIntent);
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}
		
		@Override
		public void onResume() {
			super.onResume();
			// Cleared here so the plan dialog can be opened again after the user returns from it.
			planOpening = false;
			if(FeimaorApplication.getInstance().isShoppingPlanState()){
				// A new watcher is created on every resume in plan state. onPause unregisters it.
				networkWatcher = new com.albetra.feimaor.util.NetworkWatcher(this);
				networkWatcher.setListener(new NetworkChangeListener(this));
					// The status views exist only after renderGoods has run, so the check skips
					// the update while the goods are still loading.
					if(stateIcon != null){
						stateIcon.setVisibility(View.GONE);
						stateText.setText(getString(R.string.fm_compareprice_status4));
						stateText.setPadding(((int)(50*density)), 0, 0, 0);
						loadingIcon.setVisibility(View.VISIBLE);
					}
			}else{
				if(stateIcon != null){
					stateIcon.setVisibility(View.VISIBLE);
					stateText.setText(getString(R.string.fm_compareprice_status7));
					stateText.setPadding(((int)(6*density)), 0, 0, 0);
					loadingIcon.setVisibility(View.GONE);
				}
			}
			// The flag is cleared before the dialog is shown, so the dialog appears only once even
			// if onResume runs again.
			if(pendingExitDialog){
    			pendingExitDialog = false;
    			FeimaorApplication.getInstance().showExitDialog(this);
    		}
			if(FeimaorApplication.getInstance().isShowVideoState()&&!TextUtils.isEmpty(userId)){
				if(goods!=null){
					if(goods.getSuspensionInfo()!=null){
						// For suspension types 3, 9 and 50 the twinkle is shown once: only when
						// its tag is "onClick" and it is hidden, after which the tag becomes
						// "gone" so later resumes skip it.
						switch (goods.getSuspensionInfo().getType()) {
						case 3:
						case 9:
						case 50:
						if(twinkleView!=null){
							String flag = (String) twinkleView.getTag();
							if(!TextUtils.isEmpty(flag)&&flag.equals("onClick")&&twinkleView.getVisibility()==View.GONE){
								twinkleView.setVisibility(View.VISIBLE);
								twinkleView.startTwinkle();
								twinkleView.setTag("gone");
							}
						}
							break;
						default:
							break;
						}
					}
				}
			}
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			// Pairs with onResume: the watcher is unregistered and dropped so a new one can be
			// created on the next resume without two listening at once.
			if(networkWatcher!=null){
				networkWatcher.unregister();
				networkWatcher = null;
			}
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Stopping the queue keeps queued or in-flight requests from calling back into this
			// destroyed activity.
			requestQueue.stop();
			if(suspensionView!=null){
				suspensionView.release();
			}
			// Releases the audio resources and nulls the pool so a second call does nothing.
			if (soundPool != null) { 
				soundPool.release();
				soundPool = null;
			}    
		}
		
		@Override
		protected void onStart() {
			super.onStart();
			// A new receiver for the "com.albetra.feimaor" action is registered on every start and
			// unregistered in onStop, so broadcasts reach this screen only while it is started.
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.albetra.feimaor");
			receiver = new CompareReceiver(this);
			registerReceiver(receiver, filter);
		}
		
		@Override
		protected void onStop() {
			super.onStop();
			unregisterReceiver(receiver);
		}
		
		/**
		 * Closes this screen directly when the old and new passwords are empty and the
		 * application's max retries is 5; in any other case it hands control to CircleLauncher
		 * with the shared handler and the code 3.
		 */
		final void handleBack()
		{
			if(TextUtils.isEmpty(FeimaorApplication.getInstance().getOldPassword())&&FeimaorApplication.getInstance().getMaxRetries()==5&&TextUtils.isEmpty(FeimaorApplication.getInstance().getNewPassword())){
				FeimaorApplication.getInstance().finishActivity(this);
			}else{
				CircleLauncher.launch(this, handler,3);
			}
		}
		
		/**
		 * Static helper for listener classes that hold only the activity reference.
		 */
		static void closeActivity(FMComparePriceActivity activity){
			FeimaorApplication.getInstance().finishActivity(activity);
		}
	
	//评论回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Only request code 1 with result 1 is handled; the matching comment gets a reply
			// built from the result extras, added both to its model list and to replyViews.
			if(1==resultCode){
		    	Bundle bundle = data.getExtras();
		    	int commentId = bundle.getInt("replyCommentId");
			    // Searches the current comment list by the "replyCommentId" extra and stops at the
			    // first match; no match changes nothing.
			    List<CommentItem> comments = commentList.getItems();
			    CommentItem item;
			    for(int i=0; i<comments.size(); i++){
			    	item = comments.get(i);
		    		if(item.getId()==commentId){
		    			List replies = item.getReplies();
		    			CommentReply reply = new CommentReply();
		    			reply.setPostBy(bundle.getString("postBy"));
		    			reply.setFmUid(bundle.getInt("fmUid"));
		    			reply.setReplyTo(bundle.getString("replyTo"));
		    			reply.setDetail(bundle.getString("detail"));
		    			reply.setCommentId(bundle.getInt("commentId"));
		    			replies.add(reply);
		    			item.setReplies(replies);
		    			TextView newReply = this.buildReplyView(reply, commentId);
		    			List ts = (List) replyViews.get(commentId);
		    			ts.add(newReply);
		    			// Up to three replies, the new row is attached directly, and the container
		    			// is made visible first in case it was hidden because there were no
		    			// replies.
		    			if(replies.size()<=3){	//未超过3条时
		    				if(((LinearLayout) this.commentContainers.get(commentId)).getVisibility()!=View.VISIBLE){
		    					((LinearLayout) this.commentContainers.get(commentId)).setVisibility(View.VISIBLE);
		    				}
		    				((LinearLayout) this.commentContainers.get(commentId)).addView(newReply);
		    			}else if(replies.size()==4){
		    				((LinearLayout) this.commentContainers.get(commentId)).addView(newReply);
		    				
		    				// At exactly four replies a toggle is created in the expanded state,
		    				// labelled "收回更多>>" with fold state 0, and placed after the new fourth
		    				// row.
		    				TextView moreRepliesText = new TextView(this);
		    				moreRepliesText.setText("收回更多>>");
		    				moreRepliesText.setGravity(Gravity.CENTER);
		    				moreRepliesText.setBackgroundResource(R.drawable.more_reply_bg);
		    				moreButtons.put(commentId, moreRepliesText);
		        			((LinearLayout) this.commentContainers.get(commentId)).addView(moreRepliesText);
		        			foldStates.put(commentId, 0);
		        			moreRepliesText.setOnClickListener(new ReplyCollapseListener(this, commentId, moreRepliesText));
		    			}else{
		    				TextView moreText = (TextView) moreButtons.get(commentId);
		    				// The toggle's label tells the fold state: "更多回复" means folded, and
		    				// any other label means expanded, where the new row is attached and
		    				// the toggle is re-added so it stays last.
		    				if(moreText.getText().toString().contains("更多回复")){
		    					foldStates.put(commentId, 0);
		    					((LinearLayout) this.commentContainers.get(commentId)).removeView((View) moreText);
		    					for(int i1=3; i1<((List) replyViews.get(commentId)).size(); i1++){
		    						((LinearLayout) this.commentContainers.get(commentId)).addView((View) ((List) replyViews.get(commentId)).get(i1));
		    					}
		    					moreText.setText("收回更多>>");
		    					((LinearLayout) this.commentContainers.get(commentId)).addView(moreText);
		    				}else{
		    					((LinearLayout) this.commentContainers.get(commentId)).removeView((View) moreText);
		    					((LinearLayout) this.commentContainers.get(commentId)).addView(newReply);
		    					((LinearLayout) this.commentContainers.get(commentId)).addView(moreText);
		    				}
		    			}
		    			break;
		    		}
			    }
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Saves the session, source, ids and goods JSON; onCreate reads them back, and a non-empty
		// data string there lets the page render without a new request.
		outState.putSerializable("startEntity", FeimaorApplication.getInstance().getSession());
		outState.putInt("from", fromSource);
		outState.putString("goodsId", goodsId);
		outState.putString("barcode", barcode);
		outState.putString("data", dataJson);
	}
}
