/*
 * Builds, entirely in code, a screen with a title bar and a map showing one marker at the position
 * the application holds, with the shop name from the intent in the title. onCreate assembles the
 * header (back button, stroked title, separator image) and calls setContentView. It then adds a
 * margin-wrapped MapView, places the marker and starts a keyword search in a city for the shop
 * name. The search listener is registered before the search is issued. Pause, resume and destroy
 * are forwarded to the MapView, the search object is destroyed on exit, and the back key or back
 * button closes the page through the application.
 */
package com.albetra.feimaor.parity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.Mobi.fmutils.image.BitmapLoader;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.view.CustomStorkeView;

public class FMNearBranchShopActivity extends Activity implements OnClickListener{
	private LinearLayout rootLayout;
	private CustomStorkeView titleView;
	private BitmapLoader bitmapHelper;
	
	private LatLng shopLocation;
	
	/**
	 * Density, longitude and latitude are read from the application when the activity is
	 * constructed, so the marker uses the position held at that moment, not any later update.
	 */
	private float density = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;
	
	private String shopName = "";
	private double longitude = FeimaorApplication.getInstance().getLongitude();
	private double latitude = FeimaorApplication.getInstance().getLatitude();
	
    private MapView mapView = null;
    BaiduMap baiduMap;
    PoiSearch poiSearch = null;
    
    Marker marker;
    TextView statusView;
	InfoWindow infoWindow;
	
	/**
	 * The search issued in onCreate reports back through this listener. The city-result callback
	 * does nothing, and the detail callback writes either a not-found message or "name:address"
	 * into statusView.
	 */
	private OnGetPoiSearchResultListener poiResultListener = new OnGetPoiSearchResultListener() {
		
		@Override
		public void onGetPoiResult(PoiResult result) {
		}
		
		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
			if (result.error != SearchResult.ERRORNO.NO_ERROR) {
				statusView.setText(FMNearBranchShopActivity.this.getString(R.string.can_not_find_your_position));
			} else {
	    		statusView.setText(result.getName() + ":" + result.getAddress());
			}
		}
	};	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		bitmapHelper = FeimaorApplication.getInstance().getImageLoader();
		FeimaorApplication.getInstance().addActivity(this);
		shopName = getIntent().getStringExtra("name");
		
		
		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(FeimaorApplication.getInstance().getScreenWidth(), FeimaorApplication.getInstance().getScreenHeight()));
		
		Bitmap bg = bitmapHelper.loadBitmap(R.drawable.bg, FeimaorApplication.getInstance().getScreenWidth(), FeimaorApplication.getInstance().getScreenHeight());
		if (bg != null) {
			rootLayout.setBackgroundDrawable(new BitmapDrawable(bg));
		}
		
		RelativeLayout layout = new RelativeLayout(this);
		// The header row spans the width and is 45 dp tall. Its padding is 5 dp on the left and 10
		// dp on the right, and every dp value is turned into pixels by multiplying by density.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, (int) (45 * density));
		layout.setPadding((int) (5 * density), 0, (int) (10 * density), 0);
		Button backButton = new Button(this);
		// onClick matches this id 1 to close the page, so it must stay unique among the clickable
		// views built here.
		backButton.setId(1);
		backButton.setBackgroundResource(R.drawable.back_button);
		backButton.setOnClickListener(this);
		// The button is 56.66 x 33.33 dp. At density 3 the int casts give 169 x 99 pixels, because
		// 169.98 and 99.99 are truncated, not rounded.
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int) (56.66 * density), (int) (33.33 * density));
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		layout.addView(backButton, layoutParams2);
		
		titleView = new CustomStorkeView(this);
		titleView.setStrokeWidth((int) (2 * density));
		titleView.setTextSize(18);
		// The title joins the about_shop string, the shop name and the branch_shop string with no
		// separators between them.
		titleView.setText(this.getString(R.string.about_shop) + shopName + this.getString(R.string.branch_shop));
		titleView.setTextColor(Color.rgb(255, 255, 255));
		titleView.setStrokeColor(Color.rgb(51, 51, 51));
		RelativeLayout.LayoutParams layout1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout1.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(titleView, layout1);
		
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.map_separator);
		RelativeLayout.LayoutParams layout2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(imageView, layout2);
		
		rootLayout.addView(layout, layoutParams);
		// The content view is set while only the header is in place; the map container added
		// afterwards still appears because it goes into the same root that is already shown.
		setContentView(rootLayout);
		
		LinearLayout mapLayout = new LinearLayout(this);
		mapLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams layoutParams3 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// A 10 dp margin on every side insets the map from the screen edges and from the header
		// above it.
		layoutParams3.setMargins((int) (10 * density), (int) (10 * density), (int) (10 * density), (int) (10 * density));
		rootLayout.addView(mapLayout, layoutParams3);
		
		mapView = new MapView(this);
		baiduMap = mapView.getMap();
		baiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Tapping any marker switches off the map's my-location layer if it is currently
				// on.
				if (baiduMap.isMyLocationEnabled()) {
					baiduMap.setMyLocationEnabled(false);
				}
				
				return false;
			}
		});
		
		baiduMap.setOnMapClickListener(new OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             * @param point 点击的地图点
             */
            @Override
            public void onMapClick(LatLng point){
            }

            /**
             * 地图内 Poi 单击事件回调函数
             * @param poi 点击的 poi 信息
             */
            @Override
            public boolean onMapPoiClick(MapPoi poi){
                return false;
            }
        });

		LayoutParams layoutParams4 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mapLayout.addView(mapView, layoutParams4);

		// 初始化搜索模块，注册事件监听
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiResultListener);
		// LatLng takes latitude first and longitude second, the reverse of the field order above.
		shopLocation = new LatLng(latitude, longitude);
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.shop);
		// 构建MarkerOption，用于在地图上添加Marker
		MarkerOptions option = new MarkerOptions()
				.position(shopLocation).icon(bitmap).title(FMNearBranchShopActivity.this.getString(R.string.you_in_this_place));
		// 在地图上添加Marker，并显示
		marker = (Marker) baiduMap.addOverlay(option);
		// The search looks for the keyword shopName in the city returned by getLastError. Its
		// outcome arrives asynchronously through poiResultListener.
		poiSearch.searchInCity((new PoiCitySearchOption()).city(FeimaorApplication.getInstance().getLastError()).keyword(shopName));
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Case 1 is the id given to the back button built in onCreate.
			case 1:
				FeimaorApplication.getInstance().finishActivity(this);
				break;
	
			default:
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FeimaorApplication.getInstance().finishActivity(this);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onDestroy() {
		// The map view and the search object are both destroyed after super.onDestroy. Each is
		// null-checked before its destroy call.
		super.onDestroy();
        // 退出时销毁地图与检索
		if (mapView != null) {
			mapView.onDestroy();
		}
        if (poiSearch != null) {
        	poiSearch.destroy();
		}
	}
	
	@Override
	protected void onPause() {

		// The map view follows the activity lifecycle: it is paused before super.onPause and
		// resumed before super.onResume.
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		
		if (mapView != null) {
			mapView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Nothing extra is saved or restored here. On recreation, onCreate rebuilds the whole
		// screen from the intent and the application's stored position.
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
