/*
 * Shows the hot-sale list built from the SaleEntity that the application holds, inflating one row
 * per sale item into a vertical container. Each row has a network image, a title (red when the
 * item's hot flag is 1), content text and a click listener that carries the item id. Row images
 * load through an LruImageLoader that uses this activity's own request queue; that queue is
 * stopped in onDestroy. Full-screen and title-bar backgrounds are decoded at screen size. A
 * broadcast receiver for action "com.albetra.feimaor" lives between onStart and onStop. The back
 * key and the back button both close through the application's finishActivity.
 */
package com.albetra.feimaor.sale;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.LruBitmapCache;
import com.android.Mobi.fmutils.cache.LruImageLoader;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.loader.BitmapLoader;
import com.android.Mobi.fmutils.loader.ImageLoader;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.model.SaleEntity;
import com.albetra.feimaor.entity.SaleItemEntity;
import com.albetra.feimaor.view.CustomStorkeView;

import java.util.List;

/**
 * 热销界面
 */
public class FMGoodSaleActivity extends Activity implements
		View.OnClickListener {
	private SaleEntity saleInfo;
	/**
	 * Parallel to the sale item list: index i holds the image view of row i.
	 */
	private NetworkImageView[] imageViews;
	private Bitmap[] bitmaps;
	public static Handler messageHandler;
	/**
	 * Read at construction from the application singleton, before onCreate runs.
	 */
	private DisplayMetrics displayMetrics = FeimaorApplication.getInstance()
			.getUtil().getDisplayMetrics();
	private BroadcastReceiver actionReceiver;
	/**
	 * Converts dp to pixels for the title-bar height and the row padding below.
	 */
	private float density = FeimaorApplication.getInstance().getUtil()
			.getDisplayMetrics().density;
	Bitmap bitmap;
	private ImageLoader imageLoader;
	private RequestQueue requestQueue;
	BitmapLoader bitmapLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fmsaleactivity);
		bitmapLoader = FeimaorApplication.getInstance().getImageLoader();
		requestQueue = NetworkUtil.createRequestQueue(this);
		// The bitmap cache is built with a capacity argument of 3 × 1024 × 1024 = 3,145,728 and is
		// shared by every row image on this screen.
		imageLoader = new LruImageLoader(
				requestQueue, new LruBitmapCache(1024 * 1024 * 3));
		FeimaorApplication.getInstance().addActivity(this);

		RelativeLayout contestLayout = (RelativeLayout) findViewById(R.id.root_rl);
		// The root is sized explicitly to the application's stored screen width and height rather
		// than left to the layout XML.
		RelativeLayout.LayoutParams contLp = new RelativeLayout.LayoutParams(FeimaorApplication
				.getInstance().getScreenWidth(), FeimaorApplication
				.getInstance().getScreenHeight());
		contestLayout.setLayoutParams(contLp);
		RelativeLayout titleLayout = (RelativeLayout) this
				.findViewById(R.id.titlebar);

		// Backgrounds are decoded at their target size. A null result leaves the layout's own
		// background in place.
		Bitmap bitmap = bitmapLoader.loadBitmap(
				R.drawable.contest_bg, FeimaorApplication
						.getInstance().getScreenWidth(), FeimaorApplication
						.getInstance().getScreenHeight());
		if (bitmap != null)
			contestLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
		// The title bar is 45 dp tall, so at density 2.0 the bitmap is decoded at 90 px.
		bitmap = bitmapLoader.loadBitmap(
				R.drawable.title_bg, FeimaorApplication
						.getInstance().getScreenWidth(), (int) (45 * density));
		if (bitmap != null)
			titleLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));

		messageHandler = new GoodSaleHandler(this);
		// When no SaleEntity is held, no rows are built, and the back button gets no click
		// listener because fillSaleItems attaches it; the back key still closes the screen.
		saleInfo = FeimaorApplication.getInstance().getUserInfo();
		if (saleInfo != null) {
			fillSaleItems();
		}
	}

	private void fillSaleItems() {
		CustomStorkeView mCBTitle = (CustomStorkeView) findViewById(R.id.csv_hot_sale);
		// Only the "app2" tag replaces the title text; other tags keep the layout's text.
		if (FeimaorApplication.getInstance().getAppTag().equals("app2")) {
			mCBTitle.setText(this.getString(R.string.hot_sale));
		}

		((Button) findViewById(R.id.back_btn)).setOnClickListener(this);
		LinearLayout itemsContainer = (LinearLayout) findViewById(R.id.items_root);
		RelativeLayout itemLay = null;

		// A raw list whose elements are cast to SaleItemEntity at each use. A null list builds no
		// rows, and an empty one builds none either.
		List items = saleInfo.getSaleItems();
		if (items != null) {
			imageViews = new NetworkImageView[items.size()];
			bitmaps = new Bitmap[items.size()];
			for (int i = 0; i < items.size(); i++) {
				// Each row is inflated fresh, so per-row changes such as the red title never carry
				// over to other rows.
				itemLay = (RelativeLayout) LayoutInflater.from(this).inflate(
						R.layout.directoryitem2, null);

				NetworkImageView directory_image = (NetworkImageView) itemLay
						.findViewById(R.id.directory_image);

				TextView saleItemTitle = (TextView) itemLay
						.findViewById(R.id.directory_title);
				TextView saleItemContent = (TextView) itemLay
						.findViewById(R.id.directory_content);
				itemLay.findViewById(R.id.bottom_line);
				directory_image.setVisibility(View.VISIBLE);

				imageViews[i] = directory_image;

				// In no-image mode only the placeholder is set and no URL is requested. Otherwise
				// an empty URL also keeps the placeholder.
				if (FeimaorApplication.getInstance().isNoImageState()) {
					directory_image
							.setDefaultImageResId(R.drawable.defaultimg_bg);
				} else {
					directory_image.setDefaultImageResId(R.drawable.pic_def);
					directory_image.setErrorImageResId(2130838280);
					String url_s = ((SaleItemEntity) items.get(i)).getImageUrl();
					if (!TextUtils.isEmpty(url_s)) {
						imageViews[i].setImageUrl(url_s, imageLoader);
					}
				}
				if (((SaleItemEntity) items.get(i)).getHotFlag() == 1)// 热销条目文字标红
					saleItemTitle.setTextColor(Color.RED);
				saleItemTitle.setText(((SaleItemEntity) items.get(i)).getTitle());
				saleItemContent.setText(((SaleItemEntity) items.get(i)).getContent());

				itemLay.setBackgroundResource(R.drawable.list_bg);
				// At density 1.5 this gives 15 px left and right and 9 px on top, with no bottom
				// padding.
				int paddingH = (int) (density * 10);
				int paddingV = (int) (density * 6);
				itemLay.setPadding(paddingH, paddingV, paddingH, 0);
				// Each listener carries its own item id, so a tap identifies the item without
				// looking up its position.
				itemLay.setOnClickListener(new SaleItemClickListener(this,
						((SaleItemEntity) items.get(i)).getId()));
				itemsContainer.addView(itemLay);
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Returning true consumes the key, so the default back handling does not also run after
		// finishActivity. Other keys go to the default handling.
		case KeyEvent.KEYCODE_BACK:
			FeimaorApplication.getInstance().finishActivity(this);
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			FeimaorApplication.getInstance().finishActivity(this);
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
		// Stops the queue created in onCreate that serves the row image requests.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new receiver is built on each start, and the one registered here is unregistered in
		// onStop, so registrations stay paired across start/stop cycles.
		IntentFilter action = new IntentFilter();
		action.addAction("com.albetra.feimaor");
		actionReceiver = new GoodSaleReceiver(this);
		registerReceiver(actionReceiver, action);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(actionReceiver);
	}
}
