/*
 * Builds a shop detail screen entirely in code and fills it from a server reply. onCreate lays out
 * a full-screen content area with a title bar drawn over it, then loadDetail queues a request
 * carrying the shop id taken from the intent. The static showDetail later builds a scroll view
 * from the shopDetail field: logo, name, phone, address, intro, an optional main-category row, and
 * either one row per branch or a single search row. onClick dispatches on view ids set during
 * layout, and the request queue made in onCreate carries both the detail and logo requests until
 * onDestroy stops it.
 */
package com.albetra.feimaor.parity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.b.ApiRequest;
import com.android.Mobi.fmutils.b.ImageRequest;
import com.android.Mobi.fmutils.d.BitmapLoader;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.a.ShopBranch;
import com.albetra.feimaor.a.ShopDetail;
import com.albetra.feimaor.sale.FMShopTypeActivity;
import com.albetra.feimaor.view.CustomStorkeView;
import com.albetra.feimaor.view.DialogClickListener;
import com.albetra.feimaor.view.LoadingDialog;
import com.albetra.feimaor.view.MessageDialog;

import java.util.List;

/**
 * Activity whose view ids double as click commands: 10 is the back button, 9 the phone row and 11
 * the main-category row, all handled in onClick.
 */
public class FMShopDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * Screen width in pixels, used to scale the page and title background bitmaps.
	 */
	private int screenWidth = FeimaorApplication.getInstance().getUtil()
			.getDisplayMetrics().widthPixels;
	/**
	 * Multiplier from dp to pixels; with density 2.0 the 45 dp title bar is 90 px tall.
	 */
	float density = FeimaorApplication.getInstance().getUtil()
			.getDisplayMetrics().density;
	LinearLayout contentLayout;
	CustomStorkeView nameView;
	LoadingDialog loadingView;
	/**
	 * Static, so each onCreate overwrites it and it refers only to the most recently created
	 * instance.
	 */
	public static Handler handler;
	private String shopId;
	/**
	 * Shared bitmap loader from the application object, used for the two background images.
	 */
	BitmapLoader imageCache;
	/**
	 * Stays null until assigned; showDetail requests the logo over the network only while it is
	 * null.
	 */
	Bitmap shopImage = null;
	/**
	 * Must be non-null before showDetail runs, since showDetail dereferences it without a check.
	 */
	ShopDetail shopDetail;
	/**
	 * Created by showDetail; null before the detail page is built.
	 */
	ImageView shopLogo;
	/**
	 * Per-activity queue, stopped in onDestroy.
	 */
	RequestQueue requestQueue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView further down, as Android rejects window features once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestQueue = NetworkUtil.newRequestQueue(this);
		imageCache = FeimaorApplication.getInstance().getImageLoader();
		// Registers with the application so that finishActivity can close this screen later.
		FeimaorApplication.getInstance().addActivity(this);

		RelativeLayout rootLayout = new RelativeLayout(this);
		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// Sized to the full screen so the background bitmap covers the area under the title bar as
		// well.
		contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				FeimaorApplication.getInstance().getScreenWidth(),
				FeimaorApplication.getInstance().getScreenHeight()));
		// If the loader returns null the content area is simply left without a background.
		Bitmap bp = imageCache.getBitmap(R.drawable.bg2screen, screenWidth,
				FeimaorApplication.getInstance().getScreenHeight());
		if (null != bp) {
			contentLayout.setBackgroundDrawable(new BitmapDrawable(bp));
		}

		RelativeLayout titleLayout = new RelativeLayout(this);
		LinearLayout.LayoutParams titlePs = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, ((int) (45 * density)));
		titleLayout.setPadding((int) (10 * density), 0, (int) (10 * density), 0);
		Button backBtn = new Button(this);
		// Id 10 is matched in onClick to close the screen.
		backBtn.setId(10);
		backBtn.setBackgroundResource(R.drawable.top_back);
		backBtn.setOnClickListener(this);
		RelativeLayout.LayoutParams btnps = new RelativeLayout.LayoutParams(
				(int) (56.66 * density), (int) (33.33 * density));
		btnps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		btnps.addRule(RelativeLayout.CENTER_VERTICAL);
		titleLayout.addView(backBtn, btnps);

		// Title text stays empty until showDetail finds a non-empty shop name.
		nameView = new CustomStorkeView(this);
		nameView.setStrokeWidth((int) (2 * density));
		nameView.setTextSize(18.0f);
		nameView.setTextColor(Color.rgb(255, 255, 255));
		nameView.setStrokeColor(Color.rgb(51, 51, 51));
		RelativeLayout.LayoutParams textPs = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textPs.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleLayout.addView(nameView, textPs);

		ImageView arrow = new ImageView(this);
		arrow.setImageResource(R.drawable.top_arrow);
		RelativeLayout.LayoutParams arrowPs = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Pinned to the bottom edge of the title bar.
		arrowPs.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		titleLayout.addView(arrow, arrowPs);

		Bitmap titleIn = imageCache.getBitmap(R.drawable.topbg, screenWidth,
				(int) (45 * density));
		if (null != titleIn) {
			titleLayout.setBackgroundDrawable(new BitmapDrawable(titleIn));
		}

		// Added before the title bar, so the title bar is drawn on top of the content; this is why
		// showDetail starts with a spacer.
		rootLayout.addView(contentLayout);

		rootLayout.addView(titleLayout, titlePs);

		setContentView(rootLayout);

		// Handler built around this instance and published through the static field.
		handler = new ShopDetailHandler(this);
		// If the extra is absent, shopId is null and the request body becomes {"shopId":null}.
		shopId = getIntent().getStringExtra("shopID");
		loadDetail();
	}

	/**
	 * 加载店铺信息
	 */
	final void loadDetail() {
		// A new LoadingDialog is created on each call and kept in loadingView.
		loadingView = new LoadingDialog(this);
		StringBuilder body = new StringBuilder();
		// JSON built by hand with the id inserted unquoted, so shopId "42" gives {"shopId":42}.
		body.append("{\"").append("shopId").append("\":")
				.append(shopId).append("}");
		String url = "shopDetail";
		// "shopDetail" is passed as the request's url argument; the reply goes to a DetailCallback
		// that holds this activity.
		ApiRequest request = new ApiRequest(this, url, body.toString(),
				FeimaorApplication.getInstance().getUtil(), new DetailCallback(
						this));
		request.setTag((Object) "FMSHOPDETAIl_post");
		// prepare is called before the request is handed to the queue.
		request.prepare();
		requestQueue.add(request);
	}

	/**
	 * Builds the detail page below the title bar from the loaded shop detail.
	 */
	static void showDetail(FMShopDetailActivity activity) {
		// Each call appends another scroll view to contentLayout; nothing earlier is removed.
		ScrollView scrollView = new ScrollView(activity);
		LinearLayout.LayoutParams scrollPs = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		activity.contentLayout.addView(scrollView, scrollPs);
		LinearLayout detailLayout = new LinearLayout(activity);
		detailLayout.setOrientation(LinearLayout.VERTICAL);
		// ScrollView is a FrameLayout, so its child takes FrameLayout parameters.
		scrollView.addView(detailLayout, new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		detailLayout.setPadding((int) (15 * activity.density),
				(int) (15 * activity.density), (int) (15 * activity.density),
				(int) (15 * activity.density));
		// empty view that keeps the content below the title bar
		TextView spacer = new TextView(activity);
		spacer.setText("");
		// Same 45 * density height as the title bar in onCreate.
		detailLayout.addView(spacer, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (45 * activity.density)));
		// 8 dp vertical margin shared by the rows below.
		int margin = (int) (8 * activity.density);

		RelativeLayout logoLayout = new RelativeLayout(activity);
		LinearLayout.LayoutParams logoLayoutPs = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		logoLayout.setBackgroundResource(2130837881);
		detailLayout.addView(logoLayout, logoLayoutPs);
		activity.shopLogo = new ImageView(activity);
		// Id 1 anchors the name text (RIGHT_OF 1) and the divider (BELOW 1) inside logoLayout.
		activity.shopLogo.setId(1);
		// The yellow background shows until a bitmap is set on the logo.
		activity.shopLogo.setBackgroundColor(Color.YELLOW);
		RelativeLayout.LayoutParams logoPs = new RelativeLayout.LayoutParams(
				(int) (40 * activity.density), (int) (40 * activity.density));
		logoPs.setMargins((int) (15 * activity.density), margin, 0, margin);
		logoLayout.addView(activity.shopLogo, logoPs);
		String imageUrl = activity.shopDetail.getImageUrl();
		// A cached image is reused; otherwise an ImageRequest whose listener holds the activity
		// goes onto the same queue as the detail request.
		if (activity.shopImage == null) {
			ImageRequest imageRequest = new ImageRequest(imageUrl,
					new ShopImageListener(activity), 0, 0, null);
			activity.requestQueue.add(imageRequest);
		} else {
			activity.shopLogo.setImageBitmap(activity.shopImage);
		}
		String name = activity.shopDetail.getName();
		// With an empty name the title keeps its empty text and no name view is added beside the
		// logo.
		if (!TextUtils.isEmpty(name)) {
			activity.nameView.setText(name);
			TextView nameText = new TextView(activity);
			nameText.setText(name);
			nameText.setTextColor(Color.rgb(255, 138, 0));
			nameText.setTextSize(17.0f);
			RelativeLayout.LayoutParams namePs = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			namePs.addRule(RelativeLayout.RIGHT_OF, 1);
			namePs.addRule(RelativeLayout.CENTER_VERTICAL);
			namePs.setMargins((int) (10 * activity.density), margin, 0, margin);
			logoLayout.addView(nameText, namePs);
		}
		ImageView logoLine = new ImageView(activity);
		logoLine.setImageResource(2130837870);
		RelativeLayout.LayoutParams logoLinePs = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		logoLinePs.addRule(RelativeLayout.BELOW, 1);
		logoLinePs.setMargins((int) (3 * activity.density), 0,
				(int) (3 * activity.density), 0);
		logoLayout.addView(logoLine, logoLinePs);

		String phone = activity.shopDetail.getPhone();
		// An empty phone is replaced only for display; onClick still checks the raw phone, so the
		// replacement text opens no dialog.
		if (TextUtils.isEmpty(activity.shopDetail.getPhone())) {
			phone = activity.getString(2131230983);
		}
		RelativeLayout phoneLayout = new RelativeLayout(activity);
		// Id 9 sends taps on this row to the phone case in onClick.
		phoneLayout.setId(9);
		phoneLayout.setOnClickListener(activity);
		LinearLayout.LayoutParams phoneLayoutPs = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		phoneLayout.setBackgroundResource(2130837874);
		detailLayout.addView(phoneLayout, phoneLayoutPs);
		TextView phoneLabel = new TextView(activity);
		// Ids 4 and 5 let the number sit right of the label and the divider sit below the number.
		phoneLabel.setId(4);
		phoneLabel.setText(activity.getString(2131231089));
		phoneLabel.setTextColor(Color.rgb(255, 138, 0));
		phoneLabel.setTextSize(15.0f);
		RelativeLayout.LayoutParams phoneLabelPs = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		phoneLabelPs.setMargins((int) (15 * activity.density), margin, 0, margin);
		phoneLayout.addView(phoneLabel, phoneLabelPs);
		TextView phoneText = new TextView(activity);
		phoneText.setId(5);
		// Only the part before the first slash is shown, so "123/456" displays "123".
		phoneText.setText(phone.contains("/") ? phone.split("/")[0] : phone);
		phoneText.setTextColor(Color.rgb(51, 51, 51));
		phoneText.setTextSize(15.0f);
		RelativeLayout.LayoutParams phoneTextPs = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		phoneTextPs.setMargins(0, margin, (int) (10 * activity.density), margin);
		phoneTextPs.addRule(RelativeLayout.RIGHT_OF, 4);
		phoneLayout.addView(phoneText, phoneTextPs);
		ImageView phoneLine = new ImageView(activity);
		phoneLine.setImageResource(2130837870);
		RelativeLayout.LayoutParams phoneLinePs = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		phoneLinePs.addRule(RelativeLayout.BELOW, 5);
		phoneLinePs.setMargins((int) (3 * activity.density), 0,
				(int) (3 * activity.density), 0);
		phoneLayout.addView(phoneLine, phoneLinePs);
		ImageView phoneArrow = new ImageView(activity);
		phoneArrow.setImageResource(2130837583);
		RelativeLayout.LayoutParams phoneArrowPs = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		phoneArrowPs.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		phoneArrowPs.addRule(RelativeLayout.CENTER_VERTICAL);
		phoneArrowPs.setMargins(0, 0, (int) (15 * activity.density), 0);
		phoneLayout.addView(phoneArrow, phoneArrowPs);

		RelativeLayout addressLayout = new RelativeLayout(activity);
		LinearLayout.LayoutParams addressLayoutPs = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addressLayout.setBackgroundResource(2130837875);
		detailLayout.addView(addressLayout, addressLayoutPs);
		TextView addressLabel = new TextView(activity);
		// Ids 6 and 7 play the same roles in the address row as 4 and 5 in the phone row.
		addressLabel.setId(6);
		addressLabel.setText(activity.getString(2131231269));
		addressLabel.setTextColor(Color.rgb(255, 138, 0));
		addressLabel.setTextSize(15.0f);
		RelativeLayout.LayoutParams addressLabelPs = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addressLabelPs.setMargins((int) (15 * activity.density), margin, 0, margin);
		addressLayout.addView(addressLabel, addressLabelPs);
		String address = activity.shopDetail.getAddress();
		// An empty or null address falls back to a string resource.
		String addressValue = TextUtils.isEmpty(address) ? activity
				.getString(2131230984) : address;
		TextView addressText = new TextView(activity);
		addressText.setId(7);
		addressText.setText(addressValue);
		addressText.setTextColor(Color.rgb(51, 51, 51));
		addressText.setTextSize(15.0f);
		RelativeLayout.LayoutParams addressTextPs = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addressTextPs.setMargins(0, margin, (int) (10 * activity.density), margin);
		addressTextPs.addRule(RelativeLayout.RIGHT_OF, 6);
		addressLayout.addView(addressText, addressTextPs);
		ImageView addressLine = new ImageView(activity);
		addressLine.setImageResource(2130837870);
		RelativeLayout.LayoutParams addressLinePs = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addressLinePs.addRule(RelativeLayout.BELOW, 7);
		addressLinePs.setMargins((int) (3 * activity.density), 0,
				(int) (3 * activity.density), 0);
		addressLayout.addView(addressLine, addressLinePs);

		RelativeLayout introLayout = new RelativeLayout(activity);
		LinearLayout.LayoutParams introLayoutPs = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		introLayout.setBackgroundResource(2130837872);
		detailLayout.addView(introLayout, introLayoutPs);
		// Unlike the phone and address rows, vertical spacing here is padding on the row rather
		// than margins on its children.
		introLayout.setPadding(0, margin, 0, margin);
		TextView introLabel = new TextView(activity);
		// Id 8 places the intro text to the right of this label.
		introLabel.setId(8);
		introLabel.setText(activity.getString(2131231091));
		introLabel.setTextColor(Color.rgb(255, 138, 0));
		introLabel.setTextSize(15.0f);
		RelativeLayout.LayoutParams introLabelPs = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		introLabelPs.setMargins((int) (15 * activity.density), 0, 0, 0);
		introLayout.addView(introLabel, introLabelPs);
		String intro = activity.shopDetail.getIntro();
		// Same fallback string resource as the address when the intro is empty.
		String introValue = TextUtils.isEmpty(activity.shopDetail.getIntro()) ? activity
				.getString(2131230984) : intro;
		TextView introText = new TextView(activity);
		introText.setText(introValue);
		introText.setTextColor(Color.rgb(51, 51, 51));
		introText.setTextSize(15.0f);
		RelativeLayout.LayoutParams introTextPs = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		introTextPs.setMargins(0, 0, (int) (10 * activity.density), 0);
		introTextPs.addRule(RelativeLayout.RIGHT_OF, 8);
		introLayout.addView(introText, introTextPs);

		// The main-category row is built only when a main name is present; id 11 makes onClick
		// open FMShopTypeActivity with the main id.
		if (!TextUtils.isEmpty(activity.shopDetail.getMainName())) {
			RelativeLayout mainLayout = new RelativeLayout(activity);
			mainLayout.setId(11);
			mainLayout.setOnClickListener(activity);
			mainLayout.setBackgroundResource(2130838073);
			LinearLayout.LayoutParams mainLayoutPs = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, (int) (41.33 * activity.density));
			mainLayoutPs.setMargins(0, (int) (6 * activity.density), 0, 0);
			detailLayout.addView(mainLayout, mainLayoutPs);
			TextView mainText = new TextView(activity);
			mainText.setText(activity.getString(2131231270)
					+ activity.shopDetail.getMainName());
			mainText.setTextColor(Color.rgb(68, 142, 41));
			mainText.setTextSize(15.0f);
			mainText.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams mainTextPs = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			mainTextPs.setMargins(0, 0, (int) (10 * activity.density), 0);
			mainTextPs.addRule(RelativeLayout.RIGHT_OF, 8);
			mainLayout.addView(mainText, mainTextPs);
			ImageView mainArrow = new ImageView(activity);
			mainArrow.setImageResource(2130837583);
			RelativeLayout.LayoutParams mainArrowPs = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mainArrowPs.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mainArrowPs.addRule(RelativeLayout.CENTER_VERTICAL);
			mainArrowPs.setMargins(0, 0, (int) (15 * activity.density), 0);
			mainLayout.addView(mainArrow, mainArrowPs);
		}

		// Stays true when the branch list is null or empty, which selects the search row below.
		boolean noBranches = true;
		List branches = activity.shopDetail.getBranches();
		if (branches != null && branches.size() > 0) {
			LinearLayout branchLayout = new LinearLayout(activity);
			branchLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams branchLayoutPs = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			branchLayoutPs.setMargins(0, (int) (6 * activity.density), 0,
					(int) (6 * activity.density));
			detailLayout.addView(branchLayout, branchLayoutPs);
			TextView branchTitle = new TextView(activity);
			branchTitle.setText(activity.getString(2131231271));
			branchTitle.setTextColor(Color.rgb(102, 102, 102));
			branchTitle.setTextSize(17.0f);
			LinearLayout.LayoutParams branchTitlePs = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			branchTitle.setPadding((int) (8 * activity.density), 0, 0,
					(int) (3 * activity.density));
			branchLayout.addView(branchTitle, branchTitlePs);
			int size = branches.size();
			for (int index = 0; index < size; index++) {
				RelativeLayout itemLayout = new RelativeLayout(activity);
				LinearLayout.LayoutParams itemLayoutPs = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				ImageView itemIcon = new ImageView(activity);
				// Ids 1111 and 1112 repeat in every row, but each RelativeLayout resolves RIGHT_OF
				// and LEFT_OF among its own children, so each row finds its own icon and arrow.
				itemIcon.setId(1111);
				RelativeLayout.LayoutParams itemIconPs = new RelativeLayout.LayoutParams(
						(int) (20 * activity.density), (int) (20 * activity.density));
				itemIconPs.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				itemIconPs.setMargins(0, 0, (int) (6 * activity.density), 0);
				itemIcon.setImageResource(2130838354);
				itemLayout.addView(itemIcon, itemIconPs);
				ImageView itemArrow = new ImageView(activity);
				itemArrow.setId(1112);
				itemArrow.setImageResource(2130837583);
				RelativeLayout.LayoutParams itemArrowPs = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				itemArrowPs.setMargins(0, 0, (int) (5 * activity.density), 0);
				itemArrowPs.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				itemArrowPs.addRule(RelativeLayout.CENTER_VERTICAL);
				itemLayout.addView(itemArrow, itemArrowPs);
				TextView itemText = new TextView(activity);
				itemText.setTextSize(15.0f);
				itemText.setTextColor(Color.rgb(51, 51, 51));
				RelativeLayout.LayoutParams itemTextPs = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				itemTextPs.addRule(RelativeLayout.RIGHT_OF, 1111);
				itemTextPs.addRule(RelativeLayout.LEFT_OF, 1112);
				itemLayout.addView(itemText, itemTextPs);
				// Elements are cast to ShopBranch, so the list must hold only ShopBranch objects.
				itemText.setText(((ShopBranch) branches.get(index)).getName());
				// Branch rows pass a null name and the branch; the search row below passes the
				// name and a null branch.
				itemLayout.setOnClickListener(new ShopItemClickListener(activity,
						null, (ShopBranch) branches.get(index)));
				// Picks a background by position; with 3 branches, index 0 gets the first-row
				// image, 1 the middle one and 2 the last one, while a single branch gets its own
				// image.
				if (branches.size() == 1) {
					itemLayout.setBackgroundResource(2130837877);
				} else if (index == 0) {
					itemLayout.setBackgroundResource(2130837880);
				} else if (index == branches.size() - 1) {
					itemLayout.setBackgroundResource(2130837871);
				} else {
					itemLayout.setBackgroundResource(2130837874);
				}
				itemLayout.setPadding((int) (10 * activity.density),
						(int) (8 * activity.density), (int) (10 * activity.density),
						(int) (8 * activity.density));
				branchLayout.addView(itemLayout, itemLayoutPs);
				// Dividers go between rows only, so 3 branches get 2 dividers.
				if (index != branches.size() - 1) {
					ImageView itemLine = new ImageView(activity);
					itemLine.setImageResource(2130837870);
					LinearLayout.LayoutParams itemLinePs = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					itemLinePs.setMargins((int) (3 * activity.density), 0,
							(int) (3 * activity.density), 0);
					branchLayout.addView(itemLine, itemLinePs);
				}
			}
			noBranches = false;
		}
		if (noBranches) {
			// without a list, offer a search by shop name when the located city is the chosen one
			String locationCity = FeimaorApplication.getInstance().getLocationCity();
			// Last chosen city from the "citystate" preferences, defaulting to a string resource
			// when none is stored.
			String lastCity = activity.getSharedPreferences("citystate", Context.MODE_PRIVATE)
					.getString("lastcity", activity.getString(2131230848));
			// A substring test, so the located city only has to contain the stored name.
			if (!TextUtils.isEmpty(lastCity) && !TextUtils.isEmpty(locationCity)
					&& locationCity.contains(lastCity)) {
				double latitude = FeimaorApplication.getInstance().getLatitude();
				double longitude = FeimaorApplication.getInstance().getLongitude();
				// The row appears only when neither coordinate is exactly 0.0.
				if (latitude != 0.0 && longitude != 0.0) {
					LinearLayout branchLayout = new LinearLayout(activity);
					branchLayout.setOrientation(LinearLayout.VERTICAL);
					LinearLayout.LayoutParams branchLayoutPs = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					branchLayoutPs.setMargins(0, (int) (6 * activity.density), 0,
							(int) (6 * activity.density));
					detailLayout.addView(branchLayout, branchLayoutPs);
					TextView branchTitle = new TextView(activity);
					branchTitle.setText(activity.getString(2131231271));
					branchTitle.setTextColor(Color.rgb(102, 102, 102));
					branchTitle.setTextSize(17.0f);
					LinearLayout.LayoutParams branchTitlePs = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					branchTitle.setPadding((int) (8 * activity.density), 0, 0,
							(int) (3 * activity.density));
					branchLayout.addView(branchTitle, branchTitlePs);
					RelativeLayout itemLayout = new RelativeLayout(activity);
					LinearLayout.LayoutParams itemLayoutPs = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					ImageView itemIcon = new ImageView(activity);
					itemIcon.setId(1111);
					RelativeLayout.LayoutParams itemIconPs = new RelativeLayout.LayoutParams(
							(int) (20 * activity.density), (int) (20 * activity.density));
					itemIconPs.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					itemIconPs.setMargins(0, 0, (int) (6 * activity.density), 0);
					itemIcon.setImageResource(2130838354);
					itemLayout.addView(itemIcon, itemIconPs);
					ImageView itemArrow = new ImageView(activity);
					itemArrow.setId(1112);
					itemArrow.setImageResource(2130837583);
					RelativeLayout.LayoutParams itemArrowPs = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					itemArrowPs.setMargins(0, 0, (int) (5 * activity.density), 0);
					itemArrowPs.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					itemArrowPs.addRule(RelativeLayout.CENTER_VERTICAL);
					itemLayout.addView(itemArrow, itemArrowPs);
					TextView itemText = new TextView(activity);
					itemText.setTextSize(15.0f);
					itemText.setTextColor(Color.rgb(51, 51, 51));
					RelativeLayout.LayoutParams itemTextPs = new RelativeLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					itemTextPs.addRule(RelativeLayout.RIGHT_OF, 1111);
					itemTextPs.addRule(RelativeLayout.LEFT_OF, 1112);
					itemLayout.addView(itemText, itemTextPs);
					// Row text is the shop name between two string resources.
					itemText.setText(activity.getString(2131231341)
							+ activity.shopDetail.getName()
							+ activity.getString(2131231342));
					// Uses the same background as the single-branch case, since this is the only
					// row.
					itemLayout.setBackgroundResource(2130837877);
					itemLayout.setOnClickListener(new ShopItemClickListener(activity,
							activity.shopDetail.getName(), null));
					itemLayout.setPadding((int) (10 * activity.density),
							(int) (8 * activity.density), (int) (10 * activity.density),
							(int) (8 * activity.density));
					branchLayout.addView(itemLayout, itemLayoutPs);
				}
			}
		}
	}

	/**
	 * Shows a message that can only be confirmed.
	 */
	static void showErrorDialog(FMShopDetailActivity activity, String message) {
		// Not cancelable and with one confirm button, so the dialog closes only through
		// ErrorDialogListener.
		MessageDialog dialog = new MessageDialog(activity);
		dialog.setCancelable(false);
		dialog.setMessage(message);
		dialog.addButton(activity.getString(R.string.confirm),
				new ErrorDialogListener(activity));
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen through the application instead of the default handling;
		// returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FeimaorApplication.getInstance().finishActivity(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Ids come from the views built in onCreate and showDetail.
		switch (v.getId()) {
		case 10:
			FeimaorApplication.getInstance().finishActivity(this);
			break;
		case 9:
			// Uses the raw phone from shopDetail, so an empty phone makes the tap do nothing.
			if (!TextUtils.isEmpty(shopDetail.getPhone())) {
				MessageDialog dialog = new MessageDialog(this);
				dialog.setMessage(getString(R.string.tx_call)
						+ shopDetail.getPhone()
						+ "?");
				// Confirm goes to a ConfirmListener holding this activity; cancel passes a null
				// listener.
				dialog.addButton(getString(R.string.confirm),
						new ConfirmListener(this));
				dialog.addButton(
						getString(R.string.cancel), (DialogClickListener) null);
				dialog.show();
			}
			break;
		case 11: {
			// Starts the category screen with the main id under the "pmainid" extra.
			startActivity(new Intent(this, FMShopTypeActivity.class).putExtra(
					"pmainid", shopDetail.getMainId()));
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// Does nothing beyond the superclass.
		super.onResume();
	}

	/**
	 * Static helper that lets callers holding the activity finish it through the application.
	 */
	static void closeActivity(FMShopDetailActivity activity) {
		FeimaorApplication.getInstance().finishActivity(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the queue created in onCreate, after the superclass has run its own teardown.
		requestQueue.stop();
	}
}
