/*
 * Shows one shop branch: a scrolling list of labelled rows (address, telephone, hours, a transit
 * row) built in code from the entity passed in the intent, then, when both positions are known, a
 * Baidu map with a marker for the user and one for the shop. When the stored last city matches the
 * app's current city, a bar under the map lets the user pick transit, driving or walking and start
 * a route search, whose results go to routeResultListener. showRouteSteps shows the step
 * instructions of the current routeLine in a dialog. Lifecycle callbacks are passed on to the
 * MapView and release the route search; the back key, the home item and the view with id 1 all
 * call exit().
 */
package com.albetra.parity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.Mobi.fmutils.image.BitmapHelper;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.FMShopListInfoEntity;
import com.albetra.view.BusDialog;
import com.albetra.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: FMShopBranchDetailActivity
 * Function: 网站店铺分店信息    地圖SDK
 *
 */

public class FMShopBranchDetailActivity extends BaseActionBarActivity implements OnClickListener{
	private BitmapHelper fmHelper;//调用图片加载类
	private LinearLayout contentLayout;	//内容页
	FMShopListInfoEntity shopInfo;	//店铺信息
	TextView titleView;	//标题控件
	/**
	 * Layout sizes are written in dp and multiplied by this, e.g. 45*density at density 2.0 gives
	 * a 90 px title height.
	 */
	float density = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().density;///密度
	/**
	 * Smaller of the screen width and height in pixels; used as the map height so the map fits in
	 * either orientation, e.g. 1080x1920 gives 1080.
	 */
	private int minScreenSize = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().widthPixels 
			< FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().heightPixels ? 
					FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().widthPixels:FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().heightPixels;
	private String shopName="";   //分店名称
	
	// 我的位置经纬度  
	 private double userLongitude = FmTmApplication.getInstance().getLocation().getLongitude();
	 /**
	  * Read once when the activity is constructed, so later location updates are not seen here; a
	  * value of 0 is treated as "no position" when the map is built.
	  */
	 private double userLatitude = FmTmApplication.getInstance().getLocation().getLatitude();
	 /**
	  * True only when the app's current city is non-empty and contained in the stored last city;
	  * it decides whether the route bar and route search are created.
	  */
	 private boolean inCurrentCity = false;;
	
	 // 初始化地图  
	 private MapView mapView;  
	 /**
	  * Both LatLngs are set only when all four coordinates are non-zero; addMarkers and
	  * searchRoute need them.
	  */
	 private LatLng userLocation;  
	 private LatLng shopLocation;  
	 private Marker userMarker;  
	 private Marker shopMarker; 
	 BaiduMap baiduMap;///地图
	 InfoWindow infoWindow;///浮出层
	 
	 
	 // 路线规划
	    int pendingIndex = -1;
	    /**
	     * Stays null unless the map was built and inCurrentCity was true; onDestroy checks for
	     * null before releasing it.
	     */
	    private RoutePlanSearch routeSearch = null;
	    /**
	     * Cleared before each search; showRouteSteps reads it and needs it non-null.
	     */
	    RouteLine routeLine = null;
	    /**
	     * 11 transit, 12 driving, 13 walking; the default 11 matches the bus button.
	     */
	    private int travelMode = 11;
	    private LinearLayout busButton;
	    private LinearLayout carButton;
	    private LinearLayout walkButton;
	    /**
	     * Icon views of the mode bar; they exist only when the bar was inflated, so
	     * resetModeButton and selectTravelMode must not run without it.
	     */
	    private TextView busIconView;
	    private TextView carIconView;
	    private TextView walkIconView;
	
	 
	    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK must be initialised before the MapView layout is inflated in
		// buildContentLayout.
		SDKInitializer.initialize(getApplicationContext());
		fmHelper = FmTmApplication.getInstance().getBitmapCache();	
		FmTmApplication.getInstance().addActivity(this);
		
		String city = FmTmApplication.getInstance().getCity2(); 
		SharedPreferences sp = getSharedPreferences("citystate", Context.MODE_PRIVATE);
		String lastCity = sp.getString("lastcity", getString(R.string.beijing));
		// With no saved value, the last city defaults to the beijing string resource.
		if(!TextUtils.isEmpty(lastCity)&&!TextUtils.isEmpty(city)&&lastCity.contains(city)){
			inCurrentCity = true;
		}
		// The intent must carry a FMShopListInfoEntity under "data"; without it shopInfo is null
		// and the next line throws.
		shopInfo = (FMShopListInfoEntity) getIntent().getSerializableExtra("data");
		shopName = shopInfo.getShopName();
		///背景画布
		RelativeLayout rootLayout = new RelativeLayout(this);
		///内容页
		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		
		
		///顶部导航栏
		RelativeLayout titlelayout = new RelativeLayout(this);//标题栏布局
		LinearLayout.LayoutParams titleparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(45*density));
		titlelayout.setPadding((int)(5*density), 0, (int)(10*density), 0);
		
		//后退按钮 
		Button leftBtn = new Button(this);
		// Id 1 is matched by the first case in onClick, which calls exit().
		leftBtn.setId(1);
		leftBtn.setOnClickListener(this);
		int leftrigt = android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT;
		RelativeLayout.LayoutParams rightlp = new LayoutParams((int)(56.66*density), (int)(33.33*density));
		rightlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rightlp.addRule(RelativeLayout.CENTER_VERTICAL);
		titlelayout.addView(leftBtn, rightlp);
		
		RelativeLayout.LayoutParams attenuationLp = new LayoutParams(leftrigt, leftrigt);
		attenuationLp.addRule(RelativeLayout.CENTER_IN_PARENT);

		ImageView attenuationImg = new ImageView(this);
		RelativeLayout.LayoutParams rigtparams = new LayoutParams(leftrigt, leftrigt);
		rigtparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		titlelayout.addView(attenuationImg, rigtparams);
		
		
			
		///添加内容页
		rootLayout.addView(contentLayout);
		setContentView(rootLayout);
		
		//调用数据方法
		buildContentLayout(savedInstanceState);
		//设置标题
		setMiddleView(FmTmApplication.getInstance().createTitleView(shopInfo.getShopName()));
	}
	
	
	/**
	 * Builds the scroll content below the title; the map and route bar are added only inside the
	 * same branch as the text rows.
	 */
	private void buildContentLayout(Bundle savedInstanceState){
		
		ScrollView scrollView = new ScrollView(this);
		LinearLayout.LayoutParams scrollviewlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout.addView(scrollView, scrollviewlp);
        
        LinearLayout scrollLayout = new LinearLayout(this);
        scrollLayout.setOrientation(LinearLayout.VERTICAL);	//垂直布局
        scrollView.addView(scrollLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        
        TextView tipView = new TextView(this);
        tipView.setText("");
        LinearLayout.LayoutParams tiptlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(45*density));
        
        List<String> textList = new ArrayList<String>();
        String addr = shopInfo.getShopAddr();
        if(!TextUtils.isEmpty(addr)){
        	textList.add(this.getString(R.string.FMShopBranchDetailActivity_addr)+addr);
        }
        String tel = shopInfo.getShopTel();
        if(!TextUtils.isEmpty(tel)){
        	textList.add(this.getString(R.string.FMShopBranchDetailActivity_tel)+tel);
        }
        String businessTime = shopInfo.getBusinessTime();
        if(!TextUtils.isEmpty(businessTime)){
        	textList.add(this.getString(R.string.FMShopBranchDetailActivity_time)+businessTime);
        }
        // For traffic only the label is added, not the traffic text; the row is recognised later
        // by that label.
        String traffic = shopInfo.getTraffic();
        if(!TextUtils.isEmpty(traffic)){
        		textList.add(this.getString(R.string.FMShopBranchDetailActivity_bus));
        }
        
        // With no address, telephone, hours or traffic, nothing is added, not even the map.
        if(textList.size()>0){
	        LinearLayout textLayout = new LinearLayout(this);
	        textLayout.setOrientation(LinearLayout.VERTICAL);	//垂直布局
	        textLayout.setBackgroundColor(Color.WHITE);
	        LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        textparams.setMargins(0, 0, 0, (int)(10*density));
	        
	        for(int i=0;i<textList.size();i++){
	        	///每一行布局
	        	RelativeLayout relativeLayout = new RelativeLayout(this);
	        	LinearLayout.LayoutParams rocparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        	
	        	///文字内容
	        	final TextView gzTextView = new TextView(this);
	        	// Each row is its own RelativeLayout, so reusing id 2 is safe: the divider's BELOW
	        	// rule resolves it inside its own row.
	        	gzTextView.setId(2);
	        	gzTextView.setTextColor(Color.rgb(51, 51, 51));
	        	gzTextView.setTextSize(14);
	        	LayoutParams shopcouponlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        	gzTextView.setPadding((int)(10*density), (int)(6*density), (int)(10*density), (int)(6*density));
	        	relativeLayout.addView(gzTextView,shopcouponlp);
	        	///分割线（最后一行不加）
	        	boolean isLine = false;
	        	// Every row except the last gets a divider, and a single row gets none; with three
	        	// rows, rows 0 and 1 get one.
	        	if(textList.size()==1){
	        		isLine = false;
	        	}else if(i==0){
	        		isLine = true;
	        	}else if(i != textList.size()-1){
	        		isLine = true;
	        	}
	        	if(isLine){
	        		ImageView line = new ImageView(this);
	        		line.setImageResource(R.drawable.line);
	        		LayoutParams linelp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        		linelp.addRule(RelativeLayout.BELOW, 2);
	        		linelp.setMargins((int)(3*density), 0, (int)(3*density), 0);
	        		relativeLayout.addView(line,linelp);
	        	}
	        	
	        	// Start of the value after the label separator; if the separator is at position 3,
	        	// index is 4, and if it is missing indexOf gives -1, so index becomes 0.
	        	int index = textList.get(i).indexOf(this.getString(R.string.FMShopBranchDetailActivity_maohao))+1;
	        	String text = textList.get(i);
	        	// Both branches show the same text with no style; they differ only in whether a
	        	// builder wraps it.
	        	if(index>=0&&index<text.length()){
		        	SpannableStringBuilder style= new SpannableStringBuilder(text);
		        	gzTextView.setText(style);
		        	textLayout.addView(relativeLayout,rocparams);
	        	}else{
	        		gzTextView.setText(text);
		        	textLayout.addView(relativeLayout,rocparams);
	        	}
	        	// Colours the telephone number from index to the end, e.g. from 4 onward, or the
	        	// whole row when index is 0, and widens the right padding to make room for the
	        	// arrow.
	        	if(text.contains(this.getString(R.string.FMShopBranchDetailActivity_tel))){//有电话
	        		SpannableString style = new SpannableString(gzTextView.getText());
	        		style.setSpan(new ForegroundColorSpan(0xFF33BDF5), index, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	        		gzTextView.setText(style);
	        		gzTextView.setPadding((int)(10*density), (int)(6*density), (int)(25*density), (int)(6*density));
	        		
		        	ImageView right =  new ImageView(this);
		        	right.setImageResource(R.drawable.right_arrow);
		        	LayoutParams righttlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		        	righttlp.setMargins(0, 0, (int)(15*density), 0);
		        	righttlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		        	righttlp.addRule(RelativeLayout.CENTER_VERTICAL);
		        	
		        	relativeLayout.addView(right, righttlp);
		        	
		        	// Tapping anywhere on the row asks the user to confirm a call; type 1 selects
		        	// the telephone branch of ShopActionListener.
		        	relativeLayout.setOnClickListener(new ShopActionListener(1,shopInfo.getShopTel()));
					
	        	}
	        	// The listener is attached to the ViewTreeObserver so it runs after layout, when
	        	// the row's text view has its size.
	        	if(text.contains(this.getString(R.string.FMShopBranchDetailActivity_bus))){
	        		ViewTreeObserver vto = relativeLayout.getViewTreeObserver(); 
	            	vto.addOnGlobalLayoutListener(new BranchDescriptionLayoutListener(this,gzTextView,index,relativeLayout));
	            	
	        	}
	        }
	        
			scrollLayout.addView(textLayout,textparams);
			
			RelativeLayout mapcontainer = new RelativeLayout(this);
			LinearLayout.LayoutParams maplp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			scrollLayout.addView(mapcontainer, maplp);
	      
        // Zero in any coordinate is read as an unknown position, so no map, markers or route bar
        // are made.
        if(this.userLongitude !=0 && this.userLatitude != 0 && shopInfo.getLongitude() != 0 && shopInfo.getLatitude() != 0){
        	  // 我的位置
			 userLocation = new LatLng(userLatitude, userLongitude);  
			 shopLocation = new LatLng(shopInfo.getLatitude(), shopInfo.getLongitude());  
			 View baiduMapView = View.inflate(this, R.layout.mapview, null);  
			 mapView = (MapView) baiduMapView.findViewById(R.id.bmapView); 
			 // Height is minScreenSize, so the map is as tall as the narrower screen side.
			 RelativeLayout.LayoutParams maplp2 = new LayoutParams(LayoutParams.MATCH_PARENT, minScreenSize);
			 maplp2.setMargins(0, (int)(5*density), 0, 0);
			 mapcontainer.addView(baiduMapView, maplp2);
			 
			 /**
			  * 获取地图对象
			  */
			baiduMap = mapView.getMap();
		     //地图标记单击事件监听
			 baiduMap.setOnMarkerClickListener(new MarkerClickListener(this));
		     //地图单击事件监听
		     baiduMap.setOnMapClickListener(new MapClickListener(this));
			 // Must come after baiduMap is set, since addMarkers draws on it.
			 addMarkers();
			
			 if(inCurrentCity){
				   LinearLayout busLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bus_layout, null);
		        	RelativeLayout.LayoutParams buslayoutlp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		        	buslayoutlp.setMargins(0, (int)(5*density), 0, 0);
		        	//初始化路线规划
		        	busButton = (LinearLayout) busLayout.findViewById(R.id.bus);
		        	carButton = (LinearLayout) busLayout.findViewById(R.id.car);
		        	walkButton = (LinearLayout) busLayout.findViewById(R.id.walk);
		        	ImageButton searchButton = (ImageButton) busLayout.findViewById(R.id.search);
		        	busIconView = (TextView) busLayout.findViewById(R.id.busIcon);
		            carIconView = (TextView) busLayout.findViewById(R.id.carIcon);
		        	walkIconView = (TextView) busLayout.findViewById(R.id.walkIcon); 
		        	busButton.setOnClickListener(this);
		        	carButton.setOnClickListener(this);
		        	walkButton.setOnClickListener(this);
		        	searchButton.setOnClickListener(this);
		        
					mapcontainer.addView(busLayout, buslayoutlp);
					
					
					// Created only here, so route searches work only when inCurrentCity is true;
					// the listener field was already built when the activity was constructed.
					routeSearch = RoutePlanSearch.newInstance();
			        routeSearch.setOnGetRoutePlanResultListener(routeResultListener);
			   
			 }
			 
        }
       
		}
	
	}
	
	
	/** 
	 * 添加标记 
	 */  
	   private void addMarkers() {  
	        // 我的定位坐标  
	        BitmapDescriptor bdMyLocationMarker =  
	                BitmapDescriptorFactory  
	                        .fromResource(R.drawable.icon_marka);  
	  
	        // 门店定位坐标  
	        BitmapDescriptor bdStoreLocationMarker =  
	                BitmapDescriptorFactory  
	                        .fromResource(R.drawable.icon_markb);

	        // 构建MarkerOption  
	        MarkerOptions myLocationOption = new MarkerOptions()  
	                .position(userLocation).icon(bdMyLocationMarker).title(getString(R.string.you_location));  
	        MarkerOptions storeLocationOption = new MarkerOptions()  
	                .position(shopLocation).icon(bdStoreLocationMarker).title(shopInfo.getShopName());  

	        // 获取覆盖物  
	        baiduMap.clear();  
	        // The map is cleared first so repeated calls do not stack duplicate markers; user and
	        // shop get different icons.
	        userMarker = (Marker) baiduMap  
	                .addOverlay(myLocationOption);  
	        shopMarker = (Marker) baiduMap  
	                .addOverlay(storeLocationOption); 
	       
	        // Centres on the user, not the shop; zoom is left unchanged.
	        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(userLocation));// 地图中心移动到起点位置
	  
	    }  
	
	
	/**
     * 路线规划结果监听器
     */
	private OnGetRoutePlanResultListener routeResultListener = new RoutePlanResultListener(this);
	
	/**
	 * Each of the three overlay classes only replaces the start and end icons of its Baidu route
	 * overlay with icon_st and icon_en.
	 */
	class DrivingOverlay extends DrivingRouteOverlay{

		public DrivingOverlay(BaiduMap map) {
			super(map);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
		}

	
	}
	class TransitOverlay extends TransitRouteOverlay {

		public TransitOverlay(BaiduMap map) {
			super(map);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
		}

	}

	class WalkingOverlay extends WalkingRouteOverlay {

		public WalkingOverlay(BaiduMap map) {
			super(map);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
		}

	} 
	
	/**
	 * 分店信息列表响应监听器
	 *
	 */
	class ShopActionListener implements OnClickListener{

		/**
		 * Type codes: 1 opens a call confirmation, 2 opens a transit dialog showing content; any
		 * other value does nothing on click.
		 */
		private int telType = 1;
		private int busType = 2;
		
		private int type;
		String content;
		/**
		 * Outer activity captured for use by listeners this object passes on, such as
		 * DialPhoneListener.
		 */
		final FMShopBranchDetailActivity activity = FMShopBranchDetailActivity.this;
		
		public ShopActionListener(int type, String content) {
			super();
			this.type = type;
			this.content = content;
		}


		@Override
		public void onClick(View v) {
			if(type==telType){
				CustomDialog cd = new CustomDialog(FMShopBranchDetailActivity.this);
				// The message uses the shop's telephone from shopInfo, not the content passed to
				// the constructor.
				cd.setMessage(FMShopBranchDetailActivity.this.getString(R.string.FMShopDetailActivity_tel_tip)+shopInfo.getShopTel()+"?");
				// The left button (ok) hands off to DialPhoneListener; the right button (cancel)
				// has no listener.
				cd.setLeftButton(FMShopBranchDetailActivity.this.getString(R.string.ok),new DialPhoneListener(this));
				cd.setRightButton(FMShopBranchDetailActivity.this.getString(R.string.cancel), null);
				cd.show();
			}else if(type==busType){
				// Shows content in a dialog titled with the bus detail string and the bus icon.
				BusDialog cd = new BusDialog(FMShopBranchDetailActivity.this,FMShopBranchDetailActivity.this.getString(R.string.FMShopBranchDetailActivity_busdetail), content, R.drawable.icon_bus);
				cd.show();
			}
		}
		
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = true;
		// Back is consumed and handled by exit(), so the default back handling never runs; other
		// keys go to the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			exit();
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Both checks are needed: the map exists only when coordinates were known, and routeSearch
		// only when inCurrentCity was also true.
		if (mapView != null) {
			mapView.onDestroy();
		}
		if (routeSearch != null) {
			routeSearch.destroy();
			routeSearch = null;
		}
		
			
	}
 	
	@Override
	protected void onPause() {
		// The MapView has to be paused along with the activity; the null check covers screens with
		// no map.
		if (mapView != null) {  
			mapView.onPause();  
		}  
		super.onPause();
	}
	
	
	@Override
	protected void onResume() {
		// Resumes the MapView before the superclass, the reverse of the order in onPause.
		if (mapView != null) {  
            mapView.onResume();  
        }  
		super.onResume();
	}
	
	
	
	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		// No extra state is saved; on recreation onCreate rebuilds everything from the intent.
		super.onSaveInstanceState(bundle);
	}
	
	
	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home item closes the screen the same way as the back key.
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			handled = true;
			exit();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	@Override
	public void changeSkin() {

	}

	/**
	 * 重置路线图标状态
	 */
	private void resetModeButton() {
		// Puts all three modes back to grey text and their plain icons before one is highlighted.
		busIconView.setTextColor(0xFF666666);
		busIconView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_bus, 0, 0, 0);
		carIconView.setTextColor(0xFF666666);
		carIconView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_taxi, 0, 0, 0);
		walkIconView.setTextColor(0xFF666666);
		walkIconView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_walk, 0, 0, 0);
	}

	/**
	 * 选择路线状态
	 * @param which
	 */
	private void selectTravelMode(int which) {
		// Any id other than bus or car selects walking; e.g. R.id.car gives travelMode 12, blue
		// text and the pressed taxi icon.
		resetModeButton();
		if (which == R.id.bus) {
			travelMode = 11;
			busIconView.setTextColor(0xFF33BDF5);
			busIconView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_bus_pre, 0, 0, 0);
		} else if (which == R.id.car) {
			travelMode = 12;
			carIconView.setTextColor(0xFF33BDF5);
			carIconView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_taxi_pre, 0, 0, 0);
		} else {
			travelMode = 13;
			walkIconView.setTextColor(0xFF33BDF5);
			walkIconView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_walk_pre, 0, 0, 0);
		}
	}	
	
	@Override
	public void onClick(View v) {
	  
		// Id 1 is the back button from onCreate; the other ids come from the route bar, so those
		// cases only happen when the bar exists.
		switch (v.getId()) {
		 case 1:
			 exit();
			break;
		 case R.id.bus:
			 selectTravelMode(R.id.bus);
			 break;
		case R.id.car:
			selectTravelMode(R.id.car);
			break;
		case R.id.walk:
			selectTravelMode(R.id.walk);
			break;
		case R.id.search:
			searchRoute();
			break;
		default:
			break;
		}
	}
	
	  
	    /**
	     * 搜索路线
	     */
	    private void searchRoute() {
	    	// Without a city from the location service the search is skipped and the map is left
	    	// as it is.
	    	String city = FmTmApplication.getInstance().getLocation().getCity();
	    	if(TextUtils.isEmpty(city)){
	    		return;
	    	}
	    	routeLine = null;
	        // Clearing also removes the user and shop markers; only route results redrawn later
	        // will show.
	        baiduMap.clear();
	        PlanNode stNode = PlanNode.withLocation(userLocation);
	        PlanNode enNode = PlanNode.withLocation(shopLocation);
	        
	        // 11 公交，12 驾车，13 步行
	        switch (travelMode) {
	            case 13:
	                routeSearch.walkingSearch((new WalkingRoutePlanOption())
	                        .from(stNode).to(enNode));  
	                break;
	            // Transit alone needs the city; walking and driving are searched from the two
	            // points only, and each result arrives later through routeResultListener.
	            case 11:
	            	
	            	routeSearch.transitSearch(new TransitRoutePlanOption()  
	                .from(stNode).city(city).to(enNode));  
	            	
	                break;
	            case 12:
	                routeSearch.drivingSearch((new DrivingRoutePlanOption())
	                        .from(stNode).to(enNode));
	                break;
	        }
	    }
	    
	    /**
	     * Needs routeLine to be set and non-null; each step's instructions are taken according to
	     * its type: driving, walking or transit.
	     */
	    final void showRouteSteps(int resTitle, int resIcon){
	    	StringBuilder sb = new StringBuilder();
	    	for(int i =0; i< routeLine.getAllStep().size(); ++i){
	    		Object s = routeLine.getAllStep().get(i);
	    		String courseStr = null;
	    		if(s instanceof DrivingRouteLine.DrivingStep){
	    			courseStr = ((DrivingRouteLine.DrivingStep)s).getInstructions();
	    		}else if (s instanceof WalkingRouteLine.WalkingStep){
	    			courseStr = ((WalkingRouteLine.WalkingStep)s).getInstructions();
	    		}else if (s instanceof TransitRouteLine.TransitStep){
	    			courseStr = ((TransitRouteLine.TransitStep)s).getInstructions();
	    		}
	    		sb.append(courseStr);
	    		// Steps are separated by a blank line, none after the last: three steps A, B, C
	    		// give "A\n\nB\n\nC".
	    		if(i < routeLine.getAllStep().size()-1)
	    			sb.append("\n\n");
	    	}
	    	// Shows the joined steps in a dialog with the title and icon resources passed in.
	    	BusDialog cd = new BusDialog(this, this.getString(resTitle), sb.toString(), resIcon);
			cd.show();
	    }
	    
}
