/*
 * Shows the price comparison for one product. onCreate takes a barcode or goods id from saved
 * state or the intent, then either rebuilds from stored JSON or posts a request through
 * requestPrice. buildPriceView appends sections to mainLayout in a fixed order: head, nearby,
 * supermarkets, online stores, no-price notice, taobao, frind comments, shop comments and footer.
 * Reply views are tracked per comment id in four maps, so onActivityResult can append a reply and
 * keep the toggle last. Lifecycle methods pair the receiver between onStart and onStop, save
 * history on pause and store ids plus raw JSON for recreation.
 */
package com.albetra.parity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.image.NetBitmapworkImageView;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.image.BitmapHelper;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.compare.FMCaptureActivity;
import com.albetra.compare.FMWebviewActivity;
import com.albetra.entity.FMComparePriceEntity;
import com.albetra.entity.FMComparePriceEshopListEntity;
import com.albetra.entity.FMComparePriceEshopListInfoEntity;
import com.albetra.entity.FMComparePriceFrindCommentListEntity;
import com.albetra.entity.FMComparePriceNearListInfoEntity;
import com.albetra.entity.FMComparePriceShopCommentListEntity;
import com.albetra.entity.FMComparePriceShopListEntity;
import com.albetra.entity.FMComparePriceShopListInfoEntity;
import com.albetra.entity.FMComparePriceShopListInfoSaleEntity;
import com.albetra.entity.FMFrindCommentListInfoEntity;
import com.albetra.entity.FMHistoryBarcodeEntity;
import com.albetra.entity.FMShopCommentListInfoEntity;
import com.albetra.entity.FMTaobaoListInfoEntity;
import com.albetra.entity.Location;
import com.albetra.entity.SimpleReplyEntity;
import com.albetra.entity.StartEntity;
import com.albetra.mine.history.HistoryManager;
import com.albetra.plan.FMPlanListDialog;
import com.albetra.promotion.AusleseFromCompareActivity;
import com.albetra.util.CollectHelper;
import com.albetra.util.DialogUtils;
import com.albetra.util.ShareHelper;
import com.albetra.util.StatisticsManager;
import com.albetra.view.CustomDialog;
import com.albetra.view.CustomTextView;
import com.albetra.view.ProgressDialog;
import com.albetra.view.TextToast;
import com.tendcloud.tenddata.TCAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/*
 * 比价主界面
 */
public class FMComparePriceActivity extends BaseActionBarActivity implements OnClickListener {

	/**
	 * Assigned only while building the compact head; onResume shows it when it exists, so it stays
	 * null after the full head is built.
	 */
	private ImageView planIcon;
	// 比价结果用到的图片
	private NetworkImageView goodsImage;
	/**
	 * One slot per supermarket row, reallocated to the shop list size each time the section is
	 * built; every view is also tagged with its row index.
	 */
	private NetworkImageView[] shopLogos;
	/**
	 * One slot per online store row, sized to that list when the section is built.
	 */
	private NetworkImageView[] eshopLogos;
	/**
	 * One slot per taobao row; each entry gets an error drawable before its URL load starts.
	 */
	private NetworkImageView[] taobaoImages;
	private NetworkImageView[] promotionLogos;

	public static boolean inProgress = false;

	private SoundPool soundPool;
	private LinearLayout mainLayout;

	/**
	 * Static, so each new instance replaces it in onCreate; exit hands it to the return dialog.
	 */
	public static Handler handler;
	private BroadcastReceiver receiver;

	/**
	 * Set by buildPriceView when the supermarket list is null or empty; together with eshopNoPrice
	 * and nearNoPrice it decides whether the no-price notice is added.
	 */
	private boolean shopNoPrice = false;

	private boolean eshopNoPrice = false;

	private boolean nearNoPrice = false;

	/**
	 * Set when there are no taobao rows; the no-price notice does not look at this flag.
	 */
	private boolean taobaoNoPrice = false;

	// 用户新鲜事用到的图片
	private NetBitmapworkImageView[] frindAvatars;
	/**
	 * Put on each taobao image before its load starts; emptyBitmap takes its place when the row
	 * has no picture URL.
	 */
	private Bitmap placeholderBitmap;
	private Bitmap emptyBitmap;
	/**
	 * Shown for an online store row whose logo URL is empty.
	 */
	private Bitmap shopDefaultBitmap;
	/**
	 * Sized to the frind comment count; buildFrindComments recycles every non-recycled entry
	 * before it builds the list again.
	 */
	private Bitmap[] frindBitmaps;
	Bitmap headBitmap;

	/**
	 * Summed over the shop comment list and the frind comment list as each is built.
	 */
	private int goodCommentCount = 0;
	/**
	 * Overwritten rather than summed: the frind list sets it first, and the shop comment list,
	 * built afterwards, replaces it when it has rows.
	 */
	private int totalCommentCount = 0;

	/**
	 * Read once when the instance is constructed; turns dp sizes into pixels, such as the 12 dp
	 * rank icons and the 60 or 121 dp text margins.
	 */
	private float density = FmTmApplication.getInstance().getDeviceUtils().getDisplayMetrics().density;

	// 获取屏幕宽度
	private int screenWidth = FmTmApplication.getInstance().getDeviceUtils().getDisplayMetrics().widthPixels;

    /**
     * The from extra; 23 makes the scan button leave the page instead of opening the scanner.
     */
    private int fromSource;

    /**
     * When non-empty the page came from a scan: the barcode endpoint is used, history is saved and
     * onPause stores a thumbnail.
     */
    private String barcode;
	/**
	 * Encrypted form of the barcode from the device utilities, sent alongside it in the barcode
	 * request.
	 */
	private String session;
	/**
	 * Static, so every instance shares it and the newest onCreate overwrites it; the share link
	 * embeds it.
	 */
	static String goodsId;

	LinearLayout shopCommentLayout;

	private int pendingRequest = -1;
	ImageView collectIcon;
	private static RelativeLayout promotionLayout;
	private boolean planDialogOpening = false;
	private LinearLayout relatedSaleLayout;
	private TextView relatedSaleText;
	private TextView saleText;
	private TextView planText;
	private ImageView relatedSaleIcon;

	/**
	 * User id from the start entity, read in onCreate; stays empty when there is no start entity.
	 */
	private String jiaId = "";

	/**
	 * Frind comment id to the container that holds that comment's reply views.
	 */
	Map<Integer, LinearLayout> replyContainers = new HashMap<Integer, LinearLayout>();
	/**
	 * Comment id to the toggle text view, which is kept as the last child of its reply container.
	 */
	private Map<Integer, TextView> expandReplyViews = new HashMap<Integer, TextView>();
	/**
	 * Comment id to toggle state, written by buildFrindComments and onActivityResult;
	 * onActivityResult explains what 1 and 0 mean.
	 */
	Map<Integer, Integer> replyExpandState = new HashMap<Integer, Integer>();
	/**
	 * Comment id to every reply view in order, including those left detached while a list is
	 * collapsed.
	 */
	Map<Integer, List<TextView>> replyViews = new HashMap<Integer, List<TextView>>();

	RequestQueue requestQueue;
	private ImageLoader imageLoader;
	BitmapHelper cornerBitmapMaker;

	private double longitude;
	private double latitude;
	/**
	 * Frind comment list of the current entity, kept so onActivityResult can find the replied
	 * comment by its id.
	 */
	private FMComparePriceFrindCommentListEntity frindCommentList;

	/**
	 * Created in buildPriceView and added to mainLayout before buildFrindComments fills it, which
	 * fixes where the frind section sits.
	 */
	LinearLayout frindCommentContainer;

	/**
	 * Raw response JSON, read from saved state or the intent and written back in
	 * onSaveInstanceState.
	 */
	String dataJson;

	View actionsView;
	View errorView;
	FMComparePriceEntity priceEntity;
	ProgressDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compare_price);

		// Each activity owns its queue, which onDestroy stops; every network image on the page
		// loads through imageLoader built on it.
		requestQueue = RequestFactory.create(this);
		imageLoader = new UriImageLoader(requestQueue, null);

		cornerBitmapMaker = FmTmApplication.getInstance().getBitmapHelper();

		FmTmApplication.getInstance().addActivity(this);

		/*
		 * 获取查询条码或产品ID
		 */
		Intent intent = getIntent();
		// Saved state wins over the intent, so a recreated page keeps its ids; the saved start
		// entity is also pushed back into the application.
		if (savedInstanceState != null) {
			StartEntity startEntity = (StartEntity) savedInstanceState.getSerializable("startEntity");
			FmTmApplication.getInstance().setStartEntity(startEntity);
			fromSource = savedInstanceState.getInt("from");
			goodsId = savedInstanceState.getString("goodsId");
			barcode = savedInstanceState.getString("barcode");
		} else {
			// -1 when the extra is missing, which matches none of the from values this class
			// checks.
			fromSource = intent.getIntExtra("from", -1);
			goodsId = intent.getStringExtra("goodsId");
			barcode = intent.getStringExtra("barcode");
		}
		if (FmTmApplication.getInstance().getStartEntity() != null) {
			jiaId = FmTmApplication.getInstance().getStartEntity().getUserInfo().getJiaid();
		}
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		handler = new ComparePriceHandler(this);
		/*
		 * 取得比价列表
		 */
		if (savedInstanceState != null) {
			// Rebuilds from the JSON saved by onSaveInstanceState; an empty string, or JSON whose
			// content parses to null, falls back to a network request.
			dataJson = savedInstanceState.getString("data");
			if (!TextUtils.isEmpty(dataJson)) {
				priceEntity = JSON.parseObject(dataJson, new ComparePriceLoadTypeRef(this)).getResContent();
				if (priceEntity != null) {
					buildPriceView();
				} else {
					requestPrice();
				}
			} else {
				requestPrice();
			}
		} else {
			// Without a barcode the goods id request is always sent, and any data extra in the
			// intent is ignored.
			if (TextUtils.isEmpty(barcode)) {
				requestPrice();
			} else {
				// Computed here as well because this branch may build from the intent JSON and
				// never reach requestPrice, which also sets it.
				session = FmTmApplication.getInstance().getDeviceUtils().doEncrypt(barcode);
				dataJson = intent.getStringExtra("data");
				if (!TextUtils.isEmpty(dataJson)) {
					priceEntity = JSON.parseObject(dataJson, new ComparePriceInitTypeRef(this)).getResContent();
					if (priceEntity != null) {
						buildPriceView();
					} else {
						requestPrice();
					}
				} else {
					requestPrice();
				}
			}
		}

		findViewById(R.id.compareShare).setOnClickListener(this);

		setMiddleView(FmTmApplication.getInstance().createTitleView(getString(R.string.AlarmReceiver_feimaor)));

		// Coordinates stay 0.0 when the application has no location.
		Location location = FmTmApplication.getInstance().getLocation();
		if (location != null) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
		}

		actionsView = findViewById(R.id.actions);
		// The menu item toggles this panel, and several onClick cases hide it before acting.
		actionsView.setOnTouchListener(new HideOnTouchListener(this));

		errorView = findViewById(R.id.error);
		// The reload text in the error view sends the request again through onClick.
		findViewById(R.id.text_offline_reload).setOnClickListener(this);
	}

	/**
	 * Posts a goods-id query or a barcode query through this page's queue, and
	 * ComparePriceCallback receives the reply. For goods id 123 the body is {"goodsId":"123"}; the
	 * barcode body adds the encrypted session next to the barcode.
	 */
	private void requestPrice() {
		loadingDialog = new ProgressDialog(this);

		String url;
		String data;

		if (TextUtils.isEmpty(barcode)) {
			url = "productPrice";
			data = "{\"goodsId\":\"" + goodsId + "\"}";
		} else {
			// Counted only on the barcode path; onResume increments the same counter on every
			// resume.
			StatisticsManager.getInstance().incrementBarcodeTimes();
			url = "barcode";
			session = FmTmApplication.getInstance().getDeviceUtils().doEncrypt(barcode);
			data = "{\"barcode\":\"" + barcode + "\",\"session\":\"" + session + "\"}";
		}

		JsonPostRequest request = new JsonPostRequest(this, url, data, FmTmApplication.getInstance().getDeviceUtils(),
				new ComparePriceCallback(this));
		request.setTag((Object) "Compare_post");
		// Cache duration passed as 2000 in TimeUnit.DAYS.
		request.setCacheDuration(TimeUnit.DAYS, 2000);
		requestQueue.add(request);
	}

	/**
	 * Appends every section to mainLayout, so priceEntity and its goods info must be set first;
	 * each call adds a fresh copy of each section and sets the NoPrice flags it finds.
	 */
	@SuppressLint("NewApi")
	final void buildPriceView() {
		Button scanButton = (Button) findViewById(R.id.scan);
		scanButton.setOnClickListener(this);

		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);

		// The compact head is used only when there is no image URL, the grade is 0 and all three
		// offer counts are 0; any one of these being present selects the full head.
		if (TextUtils.isEmpty(priceEntity.getGoodsInfo().getImageUrl()) && priceEntity.getGrade() == 0
				&& priceEntity.getGoodsInfo().getShopNum() == 0 && priceEntity.getGoodsInfo().getEshopNum() == 0
				&& priceEntity.getGoodsInfo().getTaobaoNum() == 0) {
			// Both head branches record the scan in history when a barcode exists, keyed by the
			// MD5 of the barcode and carrying name, total price and goods id.
			if (!TextUtils.isEmpty(barcode)) {
				String md5 = FmTmApplication.getInstance().getDeviceUtils().getMD5Str(barcode);
				FMHistoryBarcodeEntity entity = new FMHistoryBarcodeEntity(0, barcode, priceEntity.getGoodsInfo()
						.getGoodsName(), priceEntity.getGoodsInfo().getTotalprice(), md5, "", -1, priceEntity
						.getGoodsInfo().getGoodsId(), "", "", "");
				HistoryManager.getInstance().saveHistory(entity);
			}

			LinearLayout headLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.compare_price_head_empty, null);

			RelativeLayout cuxiaoView = (RelativeLayout) headLayout.findViewById(R.id.cuxiaoView);
			relatedSaleText = (TextView) headLayout.findViewById(R.id.relatedSaleText);

			cuxiaoView.setOnClickListener(this);

			CustomTextView name = (CustomTextView) headLayout.findViewById(R.id.name);
			name.setDisplayText(priceEntity.getGoodsInfo().getGoodsName());

			LinearLayout companyLayout = (LinearLayout) headLayout.findViewById(R.id.companyLayout);
			LinearLayout authorLayout = (LinearLayout) headLayout.findViewById(R.id.authorLayout);
			LinearLayout publishhouseLayout = (LinearLayout) headLayout.findViewById(R.id.publishhouseLayout);
			TextView barcodeText = (TextView) headLayout.findViewById(R.id.barcodeText);
			TextView companyText = (TextView) headLayout.findViewById(R.id.companyText);
			TextView authorText = (TextView) headLayout.findViewById(R.id.authorText);
			TextView publishhouseText = (TextView) headLayout.findViewById(R.id.publishhouseText);
			headLayout.findViewById(R.id.empty_head_comment).setOnClickListener(this);

			// Promotion count followed by a unit string; the whole promotion view is hidden right
			// below when the count is 0.
			relatedSaleText.setText(priceEntity.getGoodsInfo().getRelatedPromotionNum()
					+ getString(R.string.FMMyActivity_item));

			if (priceEntity.getGoodsInfo().getRelatedPromotionNum() == 0) {
				cuxiaoView.setVisibility(View.GONE);
			}

			// Company and the book fields exclude each other: with a company the author and
			// publisher rows are hidden, without one each of those rows shows only when its own
			// field is non-empty.
			if (TextUtils.isEmpty(priceEntity.getGoodsInfo().getCompany())) {
				companyLayout.setVisibility(View.GONE);
				if (TextUtils.isEmpty(priceEntity.getGoodsInfo().getAuthor())) {
					authorLayout.setVisibility(View.GONE);
				} else {
					authorLayout.setVisibility(View.VISIBLE);
					authorText.setText(priceEntity.getGoodsInfo().getAuthor());
				}

				if (TextUtils.isEmpty(priceEntity.getGoodsInfo().getPublishhouse())) {
					publishhouseLayout.setVisibility(View.GONE);
				} else {
					publishhouseLayout.setVisibility(View.VISIBLE);
					publishhouseText.setText(priceEntity.getGoodsInfo().getPublishhouse());
				}
			} else {
				companyText.setText(priceEntity.getGoodsInfo().getCompany());
				companyLayout.setVisibility(View.VISIBLE);
				authorLayout.setVisibility(View.GONE);
				publishhouseLayout.setVisibility(View.GONE);
			}

			barcodeText.setText(priceEntity.getGoodsInfo().getBarcode());

			mainLayout.addView(headLayout);
			planIcon = (ImageView) headLayout.findViewById(R.id.planIcon);
			planText = (TextView) headLayout.findViewById(R.id.planText);
			saleText = (TextView) headLayout.findViewById(R.id.saleText);
			relatedSaleText = (TextView) headLayout.findViewById(R.id.relatedSaleText);
			relatedSaleIcon = (ImageView) headLayout.findViewById(R.id.relatedSaleIcon);
		} else {
			// planText, the collect view, relatedSale and like are looked up in the activity
			// layout, the other views in this newly inflated head.
			LinearLayout headLayout = (LinearLayout) LayoutInflater.from(FmTmApplication.getInstance()).inflate(R.layout.compare_price_head, null);

			planText = (TextView) findViewById(R.id.planText);
			saleText = (TextView) headLayout.findViewById(R.id.saleText);
			relatedSaleText = (TextView) headLayout.findViewById(R.id.relatedSaleText);
			relatedSaleIcon = (ImageView) headLayout.findViewById(R.id.relatedSaleIcon);

			RelativeLayout goodsDetail = (RelativeLayout) headLayout.findViewById(R.id.goodsDetail);
			LinearLayout collectLayout = (LinearLayout) findViewById(R.id.collect);
			// Held in a static field and checked again after both branches, where it is hidden
			// when there are no related promotions.
			promotionLayout = (RelativeLayout) headLayout.findViewById(R.id.cuxiaoView);
			promotionLayout.setOnClickListener(this);

			relatedSaleLayout = (LinearLayout) findViewById(R.id.relatedSale);
			relatedSaleText = (TextView) headLayout.findViewById(R.id.relatedSaleText);
			collectIcon = (ImageView) findViewById(R.id.like);

			relatedSaleLayout.setOnClickListener(this);
			collectLayout.setOnClickListener(this);
			goodsDetail.setOnClickListener(this);

			goodsImage = (NetworkImageView) headLayout.findViewById(R.id.image);
			CustomTextView goodsName = (CustomTextView) headLayout.findViewById(R.id.name);
			TextView goodsWishCount = (TextView) headLayout.findViewById(R.id.show);
			TextView goodsCommentCount = (TextView) headLayout.findViewById(R.id.head_comment);
			RatingBar goodsGrade = (RatingBar) headLayout.findViewById(R.id.star);
			TextView goodsPriceCount = (TextView) headLayout.findViewById(R.id.num);
			goodsName.setDisplayText(priceEntity.getGoodsInfo().getGoodsName());

			relatedSaleText.setText(priceEntity.getGoodsInfo().getRelatedPromotionNum()
					+ getString(R.string.FMMyActivity_item));

			// 1 marks the goods as collected and selects the filled icon.
			if (priceEntity.getGoodsInfo().getIsCollect() == 1) {
				collectIcon.setBackgroundResource(R.mipmap.has_collected);
			} else {
				collectIcon.setBackgroundResource(R.mipmap.collect);
			}

			// A grade of exactly 0 still shows the bar, filled with 3 stars; any other value is
			// shown as it is.
			float grade = priceEntity.getGrade();
			if (0.0F == grade) {
				goodsGrade.setVisibility(View.VISIBLE);
				goodsGrade.setRating(3);
			} else {
				goodsGrade.setVisibility(View.VISIBLE);
				goodsGrade.setRating(grade);
			}

			if (priceEntity != null) {
				if (goodsWishCount != null) {
					if (priceEntity.getFeimaoCommentList() != null) {
						String feimaoRecommend = priceEntity.getFeimaoCommentList().getFeimaorTotalComment()
								+ "条";
						goodsWishCount.setText(feimaoRecommend);
					}
				}
			}

			goodsCommentCount.setOnClickListener(this);

			// One text part per non-zero count: 2 shops, 0 online and 3 taobao gives the shop text
			// for 2 followed by the taobao text for 3; all three at 0 gives the no-shop message.
			String shopNum = "";
			if (priceEntity.getGoodsInfo().getShopNum() + priceEntity.getGoodsInfo().getEshopNum()
					+ priceEntity.getGoodsInfo().getTaobaoNum() == 0) {
				goodsPriceCount.setText(getString(R.string.FMMyCollectAdapter_noShop));
			} else {
				if (priceEntity.getGoodsInfo().getShopNum() > 0) {
					shopNum = priceEntity.getGoodsInfo().getShopNum() + getString(R.string.FMCommentActivity_shopNum);
				}
				if (priceEntity.getGoodsInfo().getEshopNum() > 0) {
					shopNum += priceEntity.getGoodsInfo().getEshopNum()
							+ getString(R.string.FMCommentActivity_onlineNum);
				}
				if (priceEntity.getGoodsInfo().getTaobaoNum() > 0) {
					shopNum += priceEntity.getGoodsInfo().getTaobaoNum()
							+ getString(R.string.FMCommentActivity_taobaoNum);
				}
				goodsPriceCount.setText(shopNum);
			}

			// Without an image URL the view is hidden, and saveHistory then uses a stock drawable
			// instead of reading this view.
			String imageUrl = priceEntity.getGoodsInfo().getImageUrl();
			if (TextUtils.isEmpty(imageUrl)) {
				goodsImage.setVisibility(View.GONE);
			} else {
				goodsImage.setImageUrl(imageUrl, imageLoader);
			}

			if (!TextUtils.isEmpty(barcode)) {
				String md5 = FmTmApplication.getInstance().getDeviceUtils().getMD5Str(barcode);
				FMHistoryBarcodeEntity entity = new FMHistoryBarcodeEntity(0, barcode, priceEntity.getGoodsInfo()
						.getGoodsName(), priceEntity.getGoodsInfo().getTotalprice(), md5, "", -1, priceEntity
						.getGoodsInfo().getGoodsId(), "", "", "");
				HistoryManager.getInstance().saveHistory(entity);
			}

			mainLayout.addView(headLayout);
		}

		if (priceEntity.getGoodsInfo().getRelatedPromotionNum() <= 0 && promotionLayout != null) {
			promotionLayout.setVisibility(View.GONE);
		}

		// Each list section follows one pattern: a null or empty list sets its NoPrice flag;
		// otherwise a section is inflated against mainLayout without attaching, filled row by row,
		// then added.
		List<FMComparePriceNearListInfoEntity> nearList = priceEntity.getNearPriceList();
		if (nearList != null) {
			if (nearList.size() > 0) {
				LinearLayout nearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.compare_price_nearbyprice,
						mainLayout, false);
				LinearLayout nearbyList = (LinearLayout) nearLayout.findViewById(R.id.nearbyList);

				for (int i = 0; i < nearList.size(); i++) {
					RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
							R.layout.compare_price_nearbyprice_info, null);

					TextView name = (TextView) itemLayout.findViewById(R.id.title);
					TextView price = (TextView) itemLayout.findViewById(R.id.price);
					ImageView line = (ImageView) itemLayout.findViewById(R.id.line);

					name.setText(nearList.get(i).getShopName() + getString(R.string.FMCommentActivity_area_price));
					price.setText(nearList.get(i).getPrice());

					// Only the last row loses its divider, and a single row has none; with 3 rows,
					// rows 0 and 1 keep it and row 2 hides it.
					if (nearList.size() == 1) {
						line.setVisibility(View.GONE);
					} else if (i != 0 && i == nearList.size() - 1) {
						line.setVisibility(View.GONE);
					}

					nearbyList.addView(itemLayout);
				}

				mainLayout.addView(nearLayout);
			} else {
				nearNoPrice = true;
			}
		} else {
			nearNoPrice = true;
		}

		FMComparePriceShopListEntity shopEntity = priceEntity.getShopPriceList();
		if (shopEntity != null) {
			List<FMComparePriceShopListInfoEntity> list = shopEntity.getShoplist();
			if (list != null) {
				if (list.size() > 0) {
					LinearLayout shopLayout = (LinearLayout) LayoutInflater.from(this).inflate(
							R.layout.compare_price_supermarket, mainLayout, false);
					TextView price = (TextView) shopLayout.findViewById(R.id.price);

					price.setText(shopEntity.getShopPrice());
					LinearLayout shopList = (LinearLayout) shopLayout.findViewById(R.id.marketList);

					shopLogos = new NetworkImageView[list.size()];
					for (int i = 0; i < list.size(); i++) {
						RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
								R.layout.compare_price_supermarket_info, null);
						LinearLayout promotionList = (LinearLayout) itemLayout.findViewById(R.id.promotionList);

						NetworkImageView imageView = (NetworkImageView) itemLayout.findViewById(R.id.logo);
						TextView shopName = (TextView) itemLayout.findViewById(R.id.shopName);
						TextView priceView = (TextView) itemLayout.findViewById(R.id.price);
						ImageView line = (ImageView) itemLayout.findViewById(R.id.line);

						String imageUrla = list.get(i).getShopLogoUrl();

						shopLogos[i] = imageView;
						shopLogos[i].setTag(i);
						// Rows without a logo URL fall back to a bundled drawable.
						if (!TextUtils.isEmpty(imageUrla)) {
							shopLogos[i].setImageUrl(imageUrla, imageLoader);
						} else {
							imageView.setImageResource(R.drawable.cs);
						}
						shopName.setText(list.get(i).getShopName());
						// A positive pdmid reveals an extra marker view in the row.
						if (list.get(i).getPdmid() > 0) {
							itemLayout.findViewById(R.id.pdm).setVisibility(View.VISIBLE);
						}
						priceView.setText(list.get(i).getPrice());

						// Promotions are listed under their shop with description and date only.
						List<FMComparePriceShopListInfoSaleEntity> promotion = list.get(i).getPromotionList();
						if (promotion != null) {
							if (promotion.size() > 0) {
								promotionLogos = new NetworkImageView[promotion.size()];
								for (int j = 0; j < promotion.size(); j++) {
									RelativeLayout promotionItem = (RelativeLayout) LayoutInflater.from(this).inflate(
											R.layout.compare_price_promotion_info, null);
									TextView description = (TextView) promotionItem.findViewById(R.id.descp);
									TextView date = (TextView) promotionItem.findViewById(R.id.date);

									description.setText(promotion.get(j).getPromotionDescp());
									date.setText(promotion.get(j).getPromotionDate());
									promotion.get(j).getPromotionPicUrl();

									promotionList.addView(promotionItem);
								}
							}
						}

						if (list.size() == 1) {
							line.setVisibility(View.GONE);
						} else if (i != 0 && i == list.size() - 1) {
							line.setVisibility(View.GONE);
						}

						// Opens the shop detail screen for this row's shop id.
						itemLayout.setOnClickListener(new ShopClickListener(list.get(i).getShopId()));

						shopList.addView(itemLayout);
					}

					mainLayout.addView(shopLayout);
				} else {
					shopNoPrice = true;
				}
			} else {
				shopNoPrice = true;
			}
		} else {
			shopNoPrice = true;
		}

		FMComparePriceEshopListEntity eshopEntity = priceEntity.getEshopPriceList();
		if (eshopEntity != null) {
			List<FMComparePriceEshopListInfoEntity> list = eshopEntity.getEshoplist();
			if (list != null) {
				if (list.size() > 0) {
					LinearLayout eshopLayout = (LinearLayout) LayoutInflater.from(this).inflate(
							R.layout.compare_price_onlinestore, mainLayout, false);
					LinearLayout eshopList = (LinearLayout) eshopLayout.findViewById(R.id.storeList);
					TextView price = (TextView) eshopLayout.findViewById(R.id.price);

					price.setText(eshopEntity.getEshopPrice());

					eshopLogos = new NetworkImageView[list.size()];
					for (int i = 0; i < list.size(); i++) {
						FMComparePriceEshopListInfoEntity entity = list.get(i);
						RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
								R.layout.compare_price_onlinestore_info, null);

						LinearLayout promotionList = (LinearLayout) itemLayout.findViewById(R.id.promotionList);

						NetworkImageView imageView = (NetworkImageView) itemLayout.findViewById(R.id.logo);
						TextView shopNameView = (TextView) itemLayout.findViewById(R.id.shopName);
						TextView priceView = (TextView) itemLayout.findViewById(R.id.price);
						TextView eshopNameView = (TextView) itemLayout.findViewById(R.id.eshopName);
						ImageView line = (ImageView) itemLayout.findViewById(R.id.line);

						String imageUrla = entity.getShopLogoUrl();

						eshopLogos[i] = imageView;
						if (!TextUtils.isEmpty(imageUrla)) {
							eshopLogos[i].setImageUrl(imageUrla, imageLoader);
						} else {
							imageView.setImageBitmap(shopDefaultBitmap);
						}
						shopNameView.setText(entity.getShopName());
						priceView.setText(entity.getPrice());
						eshopNameView.setText(entity.getEshopGoodsName());

						if (entity.getIsCollect() == 1) {
						}

						if (list.size() == 1) {
							line.setVisibility(View.GONE);
						} else if (i != 0 && i == list.size() - 1) {
							line.setVisibility(View.GONE);
						}

						// Rows without a buy URL get no click listener; the listener carries the
						// row index, the entity and the goods id to openBuyUrl.
						if (!TextUtils.isEmpty(entity.getBuyUrl())) {
							itemLayout.setOnClickListener(new BuyUrlClickListener(entity.getBuyUrl(), false, i, entity,
									priceEntity.getGoodsInfo().getGoodsId()));
						}

						eshopList.addView(itemLayout);
					}

					mainLayout.addView(eshopLayout);
				} else {
					eshopNoPrice = true;
				}
			} else {
				eshopNoPrice = true;
			}
		} else {
			eshopNoPrice = true;
		}

		// Only nearby, supermarket and online lists count here, so the notice can appear even when
		// taobao rows follow it.
		if (shopNoPrice && eshopNoPrice && nearNoPrice) {
			LinearLayout noPriceLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.compare_price_no_price,
					mainLayout, false);
			// With a sale price the notice's title and price show it; otherwise the layout's own
			// texts stay.
			if (!TextUtils.isEmpty(priceEntity.getGoodsInfo().getSalePrice())) {
				TextView name = (TextView) noPriceLayout.findViewById(R.id.title);
				TextView price = (TextView) noPriceLayout.findViewById(R.id.price);
				name.setText(getString(R.string.FMComparePriceActivity_salePrice));
				price.setText(priceEntity.getGoodsInfo().getSalePrice());
			}

			mainLayout.addView(noPriceLayout);
		}

		List<FMTaobaoListInfoEntity> taobaoList = priceEntity.getTaobaolist();
		if (taobaoList != null) {
			if (taobaoList.size() > 0) {
				LinearLayout eshopLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.compare_price_taobao,
						mainLayout, false);
				LinearLayout eshopList = (LinearLayout) eshopLayout.findViewById(R.id.taobaoList);
				TextView count = (TextView) eshopLayout.findViewById(R.id.price);
				// Uses the goods info taobao count, not the number of rows listed below.
				count.setText(priceEntity.getGoodsInfo().getTaobaoNum() + "个店铺");

				RelativeLayout totalTaobao = (RelativeLayout) eshopLayout.findViewById(R.id.totalTaobao);
				totalTaobao.setOnClickListener(this);

				taobaoImages = new NetworkImageView[taobaoList.size()];
				for (int i = 0; i < taobaoList.size(); i++) {
					FMTaobaoListInfoEntity entity = taobaoList.get(i);
					RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.taobao_list_info,
							null);

					NetworkImageView imageView = (NetworkImageView) itemLayout.findViewById(R.id.image);
					TextView nameView = (TextView) itemLayout.findViewById(R.id.name);
					TextView priceView = (TextView) itemLayout.findViewById(R.id.price);
					TextView shopNameView = (TextView) itemLayout.findViewById(R.id.shopName);
					TextView dealText = (TextView) itemLayout.findViewById(R.id.deal);
					LinearLayout rankLayout = (LinearLayout) itemLayout.findViewById(R.id.rank);
					TextView freightText = (TextView) itemLayout.findViewById(R.id.fee);

					taobaoImages[i] = imageView;
					nameView.setText(entity.getTaobaoGoodsName());
					priceView.setText(entity.getPrice());
					shopNameView.setText(entity.getTaobaoShopName());
					// The deal count is shown only when positive, followed by a unit string;
					// otherwise the text is cleared.
					if (entity.getDeal() > 0) {
						dealText.setText(entity.getDeal() + getString(R.string.FMComparePriceActivity_jian));
					} else {
						dealText.setText("");
					}

					if (entity.getComment() > 0) {

					}
					// Fee 0 shows a fixed label and keeps the layout background; a positive fee
					// shows postage prefix, amount and currency suffix; a negative fee leaves the
					// text empty. Both non-zero cases clear the background.
					if (entity.getFee() == 0) {
						freightText.setText("包邮");
					} else {
						if (entity.getFee() > 0) {
							freightText.setText(getString(R.string.FMMyTaobaoCollectAdapter_postage) + entity.getFee()
									+ getString(R.string.FMMyTaobaoCollectAdapter_yuan));
						} else {
							freightText.setText("");
						}
						freightText.setBackgroundResource(0);
					}

					rankLayout.removeAllViews();
					// Rank 100 draws one icon_tmall image. Ranks 1 to 20 pick an icon per band of
					// five and draw rank mod 5 icons, with the band edges 5, 10, 15 and 20 drawing
					// 5. Rank 7 gives two blue icons, rank 15 five cap icons, and rank 0 draws
					// nothing.
					int rank = entity.getRank();
					int resource = 0;
					if (rank == 100) {
						ImageView rankImage = new ImageView(this);
						rankImage.setBackgroundResource(R.drawable.icon_tmall);
						rankLayout.addView(rankImage,
								new LinearLayout.LayoutParams((int) (12 * density), (int) (12 * density)));
					} else {
						if (0 < rank && rank <= 5) {
							resource = R.drawable.icon_red;
						} else if (5 < rank && rank <= 10) {
							resource = R.drawable.icon_blue;
						} else if (10 < rank && rank <= 15) {
							resource = R.drawable.icon_cap;
						} else if (15 < rank && rank <= 20) {
							resource = R.drawable.icon_crown;
						}
						int rankValue = rank;
						if (rank == 5 || rank == 10 || rank == 15 || rank == 20) {
							rankValue = 5;
						} else {
							rankValue = rank % 5;
						}
						for (int j = 0; j < rankValue; j++) {
							ImageView rankImage = new ImageView(this);
							rankImage.setBackgroundResource(resource);
							rankLayout.addView(rankImage, new LinearLayout.LayoutParams((int) (12 * density),
									(int) (12 * density)));
						}
					}

					// The placeholder shows first and the error drawable is set before the URL
					// load starts; an empty URL puts emptyBitmap in place instead.
					imageView.setImageBitmap(placeholderBitmap);
					String url = entity.getTaobaoGoodsPic();
					taobaoImages[i].setErrorImageResId(R.drawable.wares_load_fail);
					if (!TextUtils.isEmpty(url)) {
						taobaoImages[i].setImageUrl(url, imageLoader);
					} else {
						imageView.setImageBitmap(emptyBitmap);
					}

					// true marks the row as taobao, so openBuyUrl passes the entity under the
					// taobaoItem key.
					itemLayout.setOnClickListener(new FMComparePriceActivity.BuyUrlClickListener(entity.getTaobaourl(),
							true, i, entity, priceEntity.getGoodsInfo().getGoodsId()));

					eshopList.addView(itemLayout);
				}

				mainLayout.addView(eshopLayout);
			} else {
				taobaoNoPrice = true;
			}
		} else {
			taobaoNoPrice = true;
		}

		// Added before the frind section is built, so frind comments sit after the taobao section
		// and before the shop comments.
		frindCommentContainer = new LinearLayout(this);
		frindCommentContainer.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		mainLayout.addView(frindCommentContainer, params);

		buildFrindComments();

		FMComparePriceShopCommentListEntity commEntity = priceEntity.getCommentList();
		if (commEntity != null) {
			// getCommlist must be non-null whenever the comment list is present; an empty list
			// adds no section.
			if (commEntity.getCommlist().size() > 0) {
				goodCommentCount += commEntity.getGoodComment();
				totalCommentCount = commEntity.getTotalComment();
				shopCommentLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.compare_price_shopcomment,
						mainLayout, false);
				TextView commentCount = (TextView) shopCommentLayout.findViewById(R.id.price);

				// The header count comes from goods info, not from this comment list.
				commentCount.setText(priceEntity.getGoodsInfo().getTotalComment() + getString(R.string.comments));

				shopCommentLayout.findViewById(R.id.shopComment).setOnClickListener(this);

				shopCommentLayout.findViewById(R.id.comment).setOnClickListener(this);
				LinearLayout shopList = (LinearLayout) shopCommentLayout.findViewById(R.id.shopList);

				// 店铺评论信息循环
				for (int i = 0; i < commEntity.getCommlist().size(); i++) {
					FMShopCommentListInfoEntity entity = (FMShopCommentListInfoEntity) commEntity.getCommlist().get(i);

					RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
							R.layout.compare_price_shopcomment_info, null);
					TextView nameView = (TextView) itemLayout.findViewById(R.id.name);
					TextView dateView = (TextView) itemLayout.findViewById(R.id.date);
					CustomTextView detailView = (CustomTextView) itemLayout.findViewById(R.id.detail);
					TextView fromView = (TextView) itemLayout.findViewById(R.id.from);
					RatingBar star = (RatingBar) itemLayout.findViewById(R.id.star);
					ImageView line = (ImageView) itemLayout.findViewById(R.id.line);

					// The limit is three lines of screen width minus 60 dp: on a 1080 px screen at
					// density 3 that is (1080 - 180) * 3 = 2700 px. Longer text is cut at the
					// first length whose measure with the ...>> suffix passes 2700, and it becomes
					// tappable.
					String detail = entity.getDetail();
					TextPaint paint = detailView.getPaint();
					float hasWidth = paint.measureText(detail);
					DisplayMetrics metrics = FmTmApplication.getInstance().getDeviceUtils().getDisplayMetrics();
					if (hasWidth > (metrics.widthPixels - 60 * density) * 3) {
						for (int j = 0; j < detail.length(); j++) {
							// 截断到三行宽度，末尾加 ...>>
							if (paint.measureText(detail.substring(0, j) + "...>>") > (metrics.widthPixels - 60 * density) * 3) {
								detail = detail.substring(0, j) + "...>>";
								break;
							}
						}

						detailView.setDisplayText(detail);
						detailView.setVisibility(View.VISIBLE);
						// true means the next tap expands; the full text and the 60 dp margin go
						// along so collapsing can redo the same cut.
						detailView.setOnClickListener(new ExpandTextListener(true, entity.getDetail(), 60));
					} else {
						detailView.setDisplayText(detail);
					}

					nameView.setText(entity.getPostBy());
					dateView.setText(entity.getDate());
					String from = entity.getFrom();
					if (TextUtils.isEmpty(from)) {
						fromView.setVisibility(View.GONE);
					} else {
						fromView.setVisibility(View.VISIBLE);
						fromView.setText(getString(R.string.come_from) + from);
					}

					// Grade 0 hides the stars here, unlike the head bar, which shows 3 stars for a
					// 0 grade.
					float grade = entity.getGrade();
					if (grade == 0) {
						star.setVisibility(View.GONE);
					} else {
						star.setVisibility(View.VISIBLE);
						star.setRating(grade);
					}

					shopList.addView(itemLayout);
				}
				mainLayout.addView(shopCommentLayout);
			}
		}

		// The footer is always the last child of mainLayout.
		LinearLayout footLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.compare_price_footer, null);
		mainLayout.addView(footLayout);
	}

	/**
	 * 构建好友新鲜事
	 */
	final void buildFrindComments() {
		// Recycles bitmaps from an earlier build before new arrays replace them.
		if (frindBitmaps != null) {
			for (int i = 0; i < frindBitmaps.length; i++) {
				if ((frindBitmaps[i] != null) && (!frindBitmaps[i].isRecycled())) {
					frindBitmaps[i].recycle();
					frindBitmaps[i] = null;
				}
			}
		}

		frindCommentList = priceEntity.getFeimaoCommentList();
		// Returns with nothing added when there is no frind list but a shop comment list exists;
		// when both are missing it goes on and shows the empty notice.
		if (frindCommentList == null && priceEntity.getCommentList() != null) {
			return;
		}

		LinearLayout frindCommentLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.compare_price_frindcomment, frindCommentContainer, false);
		final LinearLayout frindList = (LinearLayout) frindCommentLayout.findViewById(R.id.frindList);
		frindCommentLayout.findViewById(R.id.comment).setOnClickListener(this);

		if (frindCommentList != null) {
			// Number of rows shown; the link to the full frind list appears only when the total
			// count is at least this, e.g. 5 rows out of 12 total.
			int showLimit = frindCommentList.getCommlist().size();
			if (frindCommentList.getCommlist().size() > 0) {
				goodCommentCount += frindCommentList.getFeimaorGoodComment();
				totalCommentCount = frindCommentList.getFeimaorTotalComment();
				TextView commentCount = (TextView) frindCommentLayout.findViewById(R.id.price);

				commentCount.setText(totalCommentCount + "条评论");

				LinearLayout wordsComment = (LinearLayout) frindCommentLayout.findViewById(R.id.frindComment);

				if (totalCommentCount >= showLimit) {
					wordsComment.setVisibility(View.VISIBLE);
					wordsComment.setOnClickListener(this);
				}

				frindAvatars = new NetBitmapworkImageView[frindCommentList.getCommlist().size()];
				frindBitmaps = new Bitmap[frindCommentList.getCommlist().size()];

				for (int i = 0; i < frindCommentList.getCommlist().size(); i++) {
					FMFrindCommentListInfoEntity entity = (FMFrindCommentListInfoEntity) frindCommentList.getCommlist().get(i);

					RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
							R.layout.compare_price_frindcomment_info, null);

					NetBitmapworkImageView imageView = (NetBitmapworkImageView) itemLayout.findViewById(R.id.image);
					TextView nameView = (TextView) itemLayout.findViewById(R.id.name);
					TextView dateView = (TextView) itemLayout.findViewById(R.id.date);
					CustomTextView detailView = (CustomTextView) itemLayout.findViewById(R.id.detail);
					TextView fromView = (TextView) itemLayout.findViewById(R.id.from);
					RatingBar star = (RatingBar) itemLayout.findViewById(R.id.star);
					LinearLayout replyLayout = (LinearLayout) itemLayout.findViewById(R.id.reply_of_reply);
					// Registered by comment id so onActivityResult can find this container when a
					// reply comes back.
					replyContainers.put(entity.getCommid(), replyLayout);
					TextView reply = (TextView) itemLayout.findViewById(R.id.reply);
					reply.setOnClickListener(new FriendCommentReplyClickListener(this, entity));

					List<SimpleReplyEntity> replies = entity.getReplylist();
					int commentId = entity.getCommid();
					List<TextView> replyViewList = buildReplyViews(replies, commentId);
					replyViews.put(commentId, replyViewList);
					if (replyViewList.size() > 0) {
						itemLayout.findViewById(R.id.replies_divider).setVisibility(View.VISIBLE);
						replyLayout.setVisibility(View.VISIBLE);

						// With more than three replies only the first three are attached, state 1
						// records the collapsed list and a toggle is appended last; with 5
						// replies, replies 3 and 4 stay only in replyViews.
						if (replyViewList.size() > 3) {
							for (int j = 0; j < 3; j++) {
								replyLayout.addView(replyViewList.get(j));
							}

							replyExpandState.put(commentId, 1);
							TextView moreReplies = new TextView(this);
							moreReplies.setText("查看所有回复>");
							moreReplies.setGravity(Gravity.CENTER_HORIZONTAL
									| Gravity.CENTER_VERTICAL);
							expandReplyViews.put(commentId, moreReplies);
							replyLayout.addView(moreReplies);
							moreReplies.setOnClickListener(new ToggleCommentRowClickListener(this, commentId,
									replyLayout, moreReplies));
						} else {
							for (int j = 0; j < replyViewList.size(); j++) {
								replyLayout.addView(replyViewList.get(j));
							}
						}
					} else {
						replyLayout.setVisibility(View.GONE);
					}

					frindAvatars[i] = imageView;

					// Guest 1 shows the tourist label and head; other rows get the rounded user
					// head as default, replaced by the rounded picture when a URL exists.
					if (entity.getGuest() == 1) {
						nameView.setText(getString(R.string.tourist));
						imageView.setDefaultImageBitmap(cornerBitmapMaker.getCornerBitmap(
								R.drawable.tourists_head, density));
					} else {
						nameView.setText(entity.getPostBy());
						String picUrl = entity.getPicurl();
						imageView.setDefaultImageBitmap(cornerBitmapMaker.getCornerBitmap(
								R.drawable.user_head, density));
						if (TextUtils.isEmpty(picUrl)) {
							imageView.setDefaultImageBitmap(cornerBitmapMaker
									.getCornerBitmap(R.drawable.user_head, density));
						} else {
							imageView.setcornerImageUrl(picUrl, imageLoader, density);
						}
					}
					// Same three-line cut as the shop comments, but 121 dp is taken off the screen
					// width instead of 60.
					String detail = entity.getDetail();

					TextPaint paint = detailView.getPaint();
					float hasWidth = paint.measureText(detail);
					DisplayMetrics metrics = FmTmApplication.getInstance().getDeviceUtils()
							.getDisplayMetrics();
					if (hasWidth > (metrics.widthPixels - 121 * density) * 3) {
						for (int j = 0; j < detail.length(); j++) {
							// 截断到三行宽度，末尾加 ...>>
							if (paint.measureText(detail.substring(0, j)
									+ "...>>") > (metrics.widthPixels - 121
									* density) * 3) {
								detail = detail.substring(0, j) + "...>>";
								break;
							}
						}

						detailView.setDisplayText(detail);
						detailView.setVisibility(View.VISIBLE);
						detailView.setOnClickListener(new ExpandTextListener(
								true, entity.getDetail(), 121));
					} else {
						detailView.setDisplayText(detail);
						// Text that fits is not tappable.
						detailView.setClickable(false);
					}

					dateView.setText(entity.getDate());
					String from = entity.getFrom();
					if (TextUtils.isEmpty(from)) {
						fromView.setVisibility(View.GONE);
					} else {
						fromView.setVisibility(View.VISIBLE);
						fromView.setText(getString(R.string.come_from) + from);
					}

					float grade = entity.getGrade();
					// Zero or negative grades hide the stars.
					if (grade <= 0) {
						star.setVisibility(View.GONE);
					} else {
						star.setVisibility(View.VISIBLE);
						star.setRating(grade);
					}
					// The first row is wrapped in its own vertical layout; later rows are added
					// directly.
					if (i == 0) {
						LinearLayout firstItem = new LinearLayout(this);
						firstItem.setOrientation(LinearLayout.VERTICAL);
						firstItem.addView(itemLayout);
						frindList.addView(firstItem);
					} else {
						frindList.addView(itemLayout);
					}
				}
			}
		} else {
			// With no frind list at all, the list is hidden and the empty notice is shown.
			frindList.setVisibility(View.GONE);
			frindCommentLayout.findViewById(R.id.noPrice).setVisibility(View.VISIBLE);
		}

		frindCommentContainer.addView(frindCommentLayout);
	}

	/**
	 * Builds one view per reply, in order; the list is what replyViews stores and what the expand
	 * code indexes from 3 on. The reply list must be non-null.
	 */
	private List<TextView> buildReplyViews(List<SimpleReplyEntity> replies, int commentId) {
		List<TextView> replyViewList = new ArrayList<TextView>();
		for (int i = 0; i < replies.size(); i++) {
			TextView replyView = buildReplyView(replies.get(i), commentId);
			replyViewList.add(replyView);
		}
		return replyViewList;
	}

	/**
	 * Formats poster, connective, target, colon and detail, using a fixed guest label when either
	 * name is null or empty.
	 */
	private TextView buildReplyView(SimpleReplyEntity reply, int commentId) {
		String postBy = reply.getPostBy();
		if (postBy == null || "".equals(postBy)) {
			postBy = "游客";
		}
		String replyTo = reply.getReplyTo();
		if (replyTo == null || "".equals(replyTo)) {
			replyTo = "游客";
		}
		String value = postBy + "回复" + replyTo + "：" + reply.getDetail();
		TextView replyView = new TextView(this);
		replyView.setTextSize(14);
		replyView.setTextColor(getResources().getColor(R.color.black));
		SpannableStringBuilder builder = new SpannableStringBuilder(value);
		ForegroundColorSpan grayspan = new ForegroundColorSpan(getResources().getColor(R.color.exchange_type_grey));
		// Offsets follow the string layout: for a 2-character poster and a 3-character target,
		// gray covers 0 to 2, blue covers the 2-character connective at 2 to 4 and gray covers 4
		// to 7; the detail keeps the black color.
		builder.setSpan(grayspan, 0, postBy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan bluespan = new ForegroundColorSpan(getResources().getColor(R.color.blue));
		builder.setSpan(bluespan, postBy.length(), postBy.length() + "回复".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan grayspanReplyTo = new ForegroundColorSpan(getResources().getColor(R.color.exchange_type_grey));
		builder.setSpan(grayspanReplyTo, (postBy + "回复").length(), (postBy + "回复").length() + replyTo.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		replyView.setText(builder);
		replyView.setOnClickListener(new SimpleReplyClickListener(this, commentId, reply));
		// 10 dp top padding separates stacked replies.
		replyView.setPadding(0, (int) (10 * density), 0, 0);
		return replyView;
	}

	private void openBuyUrl(String gotoUrl, boolean isTaobao, Serializable serializable, String goodsId) {
		// An empty URL opens nothing.
		if (!TextUtils.isEmpty(gotoUrl)) {
			if (!gotoUrl.startsWith("http://") && !gotoUrl.startsWith("https://") && !gotoUrl.startsWith("ftp")
					&& !gotoUrl.startsWith("rtsp") && !gotoUrl.startsWith("mms")) {
				gotoUrl = "http://" + gotoUrl;
			}

			Intent intent = new Intent(FMComparePriceActivity.this, FMWebviewActivity.class);
			intent.putExtra("url", gotoUrl);
			intent.putExtra("from", 7);
			intent.putExtra("collection", true);
			// The entity goes under taobaoItem for taobao rows and under eshopItem for online
			// store rows.
			if (isTaobao) {
				intent.putExtra("taobaoItem", serializable);
			} else {
				intent.putExtra("eshopItem", serializable);
			}
			intent.putExtra("goodsId", goodsId);
			startActivity(intent);
		}
	}

	/**
	 * Not cancelable; its only button goes through ExitActivityListener.
	 */
	final void showAlert(String message) {
		CustomDialog dialog = new CustomDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage(message);
		dialog.setLeftButton(getString(R.string.ok), new ExitActivityListener(this));
		dialog.show();
	}

	/**
	 * Cancelable notice whose button has no listener.
	 */
	private void showNotice(String message) {
		CustomDialog dialog = new CustomDialog(this);
		dialog.setMessage(message);
		dialog.setLeftButton(getString(R.string.ok), (CustomDialog.LeftClickListener) null);
		dialog.show();
	}

	/**
	 * Returns false with a notice when the device has neither IMEI nor UDID, and false with a
	 * login question when login state is 0; true only when both checks pass.
	 */
	private boolean checkLoginAndDevice() {
		if (TextUtils.isEmpty(FmTmApplication.getInstance().getDeviceUtils().getImei())
				&& TextUtils.isEmpty(FmTmApplication.getInstance().getDeviceUtils().getUdid())) {
			showNotice(getString(R.string.no_imei_udid));
			return false;
		} else if (FmTmApplication.getInstance().getLoginState() == 0) {
			CustomDialog dialog = new CustomDialog(this);
			dialog.setMessage(getString(R.string.login_msg));
			dialog.setLeftButton(getString(R.string.yes), new LoginConfirmListener(this));
			dialog.setRightButton(getString(R.string.no), (CustomDialog.RightClickListener) null);
			dialog.show();
			return false;
		}
		return true;
	}

	/**
	 * 收藏
	 */
	private void collectGoods() {
		if (!checkLoginAndDevice()) {
			return;
		}

		// Toggles the collect state: cancelling wraps the id in double quotes, so 42 is sent as
		// "42", while adding passes the id as it is.
		if (priceEntity.getGoodsInfo().getIsCollect() == 1) {
			CollectHelper.cancelCollect(this, "\"" + priceEntity.getGoodsInfo().getGoodsId()
					+ "\"", 0);
		} else {
			CollectHelper.addCollect(this, priceEntity.getGoodsInfo().getGoodsId());
		}
	}

	/**
	 * 打开评论页
	 */
	private void openCommentActivity() {
		// Only the device-id check applies here; opening the comment page needs no login.
		if (TextUtils.isEmpty(FmTmApplication.getInstance().getDeviceUtils().getImei())
				&& TextUtils.isEmpty(FmTmApplication.getInstance().getDeviceUtils().getUdid())) {
			showNotice(getString(R.string.no_imei_udid));
		} else {
			Intent intent = new Intent(this, FMCommentActivity.class);
			intent.putExtra("from", 7);
			intent.putExtra("imageUrl", priceEntity.getGoodsInfo().getImageUrl());
			intent.putExtra("goodsId", priceEntity.getGoodsInfo().getGoodsId());
			intent.putExtra("goodsName", priceEntity.getGoodsInfo().getGoodsName());
			startActivity(intent);
		}
	}

	/**
	 * 返回键退出比价
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so that exit decides between closing the app and showing the return
		// dialog.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 点击回调
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan: {
			// From value 23 makes this button leave the page; otherwise the scanner opens with
			// from 7 and the scan action.
			if (fromSource == 23) {
				exit();
			} else {
				Intent intent = new Intent(this, FMCaptureActivity.class);
				intent.putExtra("from", 7);
				intent.setAction("com.google.zxing.client.android.SCAN");
				startActivity(intent);
			}
		}
			break;

		case R.id.relatedSale: {
			// Hides the actions panel before acting, as the collect and share cases also do.
			actionsView.setVisibility(View.GONE);
			collectGoods();
		}
			break;

		case R.id.collect: {
			actionsView.setVisibility(View.GONE);
			openPlanDialog();
		}
			break;

		case R.id.compareShare: {
			actionsView.setVisibility(View.GONE);

			// Takes the first ten characters of server time as year-month-day, splits on dashes
			// and joins the parts into eight digits for the share name; this needs that exact
			// format and a non-null start entity.
			String date = FmTmApplication.getInstance().getServerTime().substring(0, 10).toString();
			String[] dateArray = date.split("-");
			String Timedate = dateArray[0] + dateArray[1] + dateArray[2];
			String detailUrl = "http://www.share.example/nsharefm.action?name=g_"
					+ goodsId + "_" + Timedate + "&jiaid="
					+ FmTmApplication.getInstance().getStartEntity().getUserInfo().getJiaid();
			new ShareHelper(this, detailUrl,
					priceEntity.getGoodsInfo().getImageUrl(), priceEntity
							.getGoodsInfo().getGoodsName(), goodsId, 15);
		}
			break;

		case R.id.frindComment: {
			Intent intent = new Intent(this, FMFrindCommentActivity.class);
			intent.putExtra("goodsId", priceEntity.getGoodsInfo().getGoodsId());
			// The frind comment list exists here, because this view gets a listener only when that
			// list has rows.
			intent.putExtra("totalComment", priceEntity.getFeimaoCommentList().getFeimaorTotalComment());
			intent.putExtra("goodComment", priceEntity.getFeimaoCommentList().getFeimaorGoodComment());
			intent.putExtra("badComment", priceEntity.getFeimaoCommentList().getFeimaorBadComment());
			intent.putExtra("imageUrl", priceEntity.getGoodsInfo().getImageUrl());
			intent.putExtra("goodsName", priceEntity.getGoodsInfo().getGoodsName());
			startActivity(intent);
		}
			break;

		case R.id.comment:
		case R.id.head_comment:
		case R.id.empty_head_comment:
			openCommentActivity();
			break;

		case R.id.goodsDetail: {
			// Opens the detail screen when any of name, barcode, company or description URL is
			// present; otherwise a short toast is shown.
			if (!TextUtils.isEmpty(priceEntity.getGoodsInfo().getGoodsName())
					|| !TextUtils.isEmpty(priceEntity.getGoodsInfo().getBarcode())
					|| !TextUtils.isEmpty(priceEntity.getGoodsInfo().getCompany())
					|| !TextUtils.isEmpty(priceEntity.getGoodsInfo().getDescpUrl())) {
				Intent intent = new Intent(this, FMGoodsDetailActivity.class);
				intent.putExtra("goodsName", priceEntity.getGoodsInfo().getGoodsName());
				intent.putExtra("barcode", priceEntity.getGoodsInfo().getBarcode());
				intent.putExtra("company", priceEntity.getGoodsInfo().getCompany());
				intent.putExtra("author", priceEntity.getGoodsInfo().getAuthor());
				intent.putExtra("publishhouse", priceEntity.getGoodsInfo().getPublishhouse());
				intent.putExtra("descpUrl", priceEntity.getGoodsInfo().getDescpUrl());
				startActivity(intent);
			} else {
				TextToast.makeTextToast(this, getString(R.string.FMComparePriceActivity_noGoods_msg),
						0).show();
			}
		}
			break;

		case R.id.cuxiaoView:
			// Opens the promotion list only when the goods has related promotions.
			if (priceEntity.getGoodsInfo().getRelatedPromotionNum() > 0) {
				Intent intent = new Intent(this, AusleseFromCompareActivity.class);
				intent.putExtra("goodsid", priceEntity.getGoodsInfo().getGoodsId());
				startActivity(intent);
			}
			break;

		case R.id.shopComment: {
			Intent intent = new Intent(this, FMShopCommentActivity.class);
			intent.putExtra("goodsId", priceEntity.getGoodsInfo().getGoodsId());
			// Reached only from the shop comment section, which is built only when the comment
			// list exists.
			intent.putExtra("totalComment", priceEntity.getCommentList().getTotalComment());
			intent.putExtra("goodComment", priceEntity.getCommentList().getGoodComment());
			intent.putExtra("badComment", priceEntity.getCommentList().getBadComment());
			intent.putExtra("imageUrl", priceEntity.getGoodsInfo().getImageUrl());
			intent.putExtra("goodsName", priceEntity.getGoodsInfo().getGoodsName());
			startActivity(intent);
		}
			break;

		case R.id.totalTaobao: {
			Intent intent = new Intent(this, FMTaobaoActivity.class);
			intent.putExtra("goodsId", priceEntity.getGoodsInfo().getGoodsId());
			startActivity(intent);
		}
			break;

		case R.id.back: {
			exit();
		}
			break;

		case R.id.text_offline_reload:
			// Sends the same request that onCreate would make.
			requestPrice();
			break;

		default:
			break;
		}
	}

	private void openPlanDialog() {
		// The flag blocks a second launch until onResume clears it, so rapid taps open the plan
		// dialog once.
		if (priceEntity == null || planDialogOpening) {
			return;
		}

		planDialogOpening = true;

		Intent intent = new Intent(this, FMPlanListDialog.class);
		intent.putExtra("goodsId", priceEntity.getGoodsInfo().getGoodsId());
		intent.putExtra("goodsName", priceEntity.getGoodsInfo().getGoodsName());
		// The remark is the price label plus the total price, and it is left out when the price is
		// null.
		if (priceEntity.getGoodsInfo().getTotalprice() != null) {
			String priceStr = getString(R.string.FMCaptureActivity_price)
					+ priceEntity.getGoodsInfo().getTotalprice();
			intent.putExtra("remark", priceStr);
		}
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onResume() {
		super.onResume();
		planDialogOpening = false;
		if(planIcon != null){
			planIcon.setVisibility(View.VISIBLE);
		}
		// Counts every resume, in addition to the count made in requestPrice.
		StatisticsManager.getInstance().incrementBarcodeTimes();

		TCAgent.onEvent(this, "FMComparePriceActivityTime");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops this page's queue; soundPool is released and then nulled so a later release is
		// skipped.
		requestQueue.stop();
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new receiver for this action is registered on each start and removed in onStop, so the
		// two calls must stay paired.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.albetra.feimaor");
		receiver = new BackgroundImageReceiver(this);
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}

	/**
	 * 退出比价
	 */
	@Override
	public void exit() {
		// Closes the page at once only when there is no return package, no return URL and the
		// start source is 5. Otherwise it shows the return dialog with code 3 first.
		if (TextUtils.isEmpty(FmTmApplication.getInstance().getReturnPackage())
				&& FmTmApplication.getInstance().getStartFrom() == 5
				&& TextUtils.isEmpty(FmTmApplication.getInstance().getReturnUrl())) {
			exitApp();
		} else {
			DialogUtils.showPostReturnDialog(this, handler, 3);
		}
	}

	final void exitApp() {
		FmTmApplication.getInstance().finishApp(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 with result 1 carries the replied comment id plus the fields of the new
		// reply in its extras.
		if (requestCode == 1 && resultCode == 1) {
			Bundle extras = data.getExtras();
			int commentId = extras.getInt("replyCommentId");

			// 找到被回复的评论
			Iterator<FMFrindCommentListInfoEntity> iterator = frindCommentList.getCommlist().iterator();
			FMFrindCommentListInfoEntity comment;
			// Walks the frind comments until the id matches; an unknown id returns without any
			// change.
			do {
				if (!iterator.hasNext()) {
					return;
				}
				comment = iterator.next();
			} while (comment.getCommid() != commentId);

			List<SimpleReplyEntity> replies = comment.getReplylist();
			SimpleReplyEntity reply = new SimpleReplyEntity();
			reply.setPostBy(extras.getString("postBy"));
			reply.setFmUid(extras.getInt("fmUid"));
			reply.setReplyTo(extras.getString("replyTo"));
			reply.setDetail(extras.getString("detail"));
			reply.setCommentId(extras.getInt("commentId"));
			replies.add(reply);
			comment.setReplylist(replies);

			TextView replyView = buildReplyView(reply, commentId);
			// Appended to replyViews so that index 3 onward stays in step with the reply list.
			replyViews.get(commentId).add(replyView);

			// Counts include the new reply: up to 3 it is appended, and the container is shown if
			// it was hidden.
			if (replies.size() <= 3) {
				if (replyContainers.get(commentId).getVisibility() != View.VISIBLE) {
					replyContainers.get(commentId).setVisibility(View.VISIBLE);
				}
				replyContainers.get(commentId).addView(replyView);
				return;
			}

			// The fourth reply arrives with a new toggle in state 0, since all four replies are
			// now on screen.
			if (replies.size() == 4) {
				replyContainers.get(commentId).addView(replyView);
				TextView toggleView = new TextView(this);
				toggleView.setText("收回更多>>");
				toggleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				expandReplyViews.put(commentId, toggleView);
				replyContainers.get(commentId).addView(toggleView);
				replyExpandState.put(commentId, 0);
				toggleView.setOnClickListener(new ToggleRowClickListener(this, commentId, toggleView));
				return;
			}

			// From five replies on, a toggle already exists. State 1 tells that the list is
			// collapsed (only the first three shown), 0 that it is expanded.
			TextView toggleView = expandReplyViews.get(commentId);
			if (Integer.valueOf(1).equals(replyExpandState.get(commentId))) {
				// 回复处于收起状态时全部展开
				replyExpandState.put(commentId, 0);
				// Expanding removes the toggle, attaches views 3 onward, the new one included, and
				// re-adds the toggle so it stays last.
				replyContainers.get(commentId).removeView(toggleView);
				for (int i = 3; i < replyViews.get(commentId).size(); i++) {
					replyContainers.get(commentId).addView(replyViews.get(commentId).get(i));
				}
				toggleView.setText("收回更多>>");
				replyContainers.get(commentId).addView(toggleView);
				return;
			}

			// Already expanded: the toggle is lifted out, the new reply added and the toggle put
			// back at the end.
			replyContainers.get(commentId).removeView(toggleView);
			replyContainers.get(commentId).addView(replyView);
			replyContainers.get(commentId).addView(toggleView);
		}
	}

	/**
	 * Switches a comment's text between full and the three-line cut; each click installs a new
	 * listener with the flag inverted. widthOffset is the dp margin subtracted from the screen
	 * width, 60 for shop comments and 121 for frind comments.
	 */
	public class ExpandTextListener implements OnClickListener {

		private boolean expanded;
		private String fullText;
		private int widthOffset;

		public ExpandTextListener(boolean expanded, String fullText, int widthOffset) {
			this.expanded = expanded;
			this.fullText = fullText;
			this.widthOffset = widthOffset;
		}

		@Override
		public void onClick(View v) {
			CustomTextView detailView = (CustomTextView) v;
			if (expanded) {
				detailView.setDisplayText(fullText);
				// 100 lines is the cap when expanded.
				detailView.setMaxLine(100);
				detailView.setOnClickListener(new ExpandTextListener(false, fullText, widthOffset));
			} else {
				detailView.setVisibility(View.VISIBLE);
				TextPaint paint = detailView.getPaint();
				float hasWidth = paint.measureText(fullText);
				DisplayMetrics metrics = FmTmApplication.getInstance().getDeviceUtils().getDisplayMetrics();
				String detail = fullText;
				// Text that fits keeps the full string, and only the line cap goes back to 3.
				if (hasWidth > (metrics.widthPixels - widthOffset * density) * 3) {
					for (int j = 0; j < fullText.length(); j++) {
						if (paint.measureText(fullText.substring(0, j) + "...>>") > (metrics.widthPixels - widthOffset * density) * 3) {
							detail = fullText.substring(0, j) + "...>>";
							break;
						}
					}
					detailView.setDisplayText(detail);
				}
				detailView.setMaxLine(3);
				detailView.setOnClickListener(new ExpandTextListener(true, fullText, widthOffset));
			}
		}

	}

	class ShopClickListener implements OnClickListener {

		private String shopId;

		public ShopClickListener(String shopId) {
			this.shopId = shopId;
		}

		@Override
		public void onClick(View v) {
			// Opens the shop detail screen with the shop id captured when the row was built.
			Intent intent = new Intent(FMComparePriceActivity.this, FMShopDetailActivity.class);
			intent.putExtra("shopID", shopId);
			startActivity(intent);
		}

	}

	class BuyUrlClickListener implements OnClickListener {

		private String buyUrl;
		private boolean isTaobao;
		private int position;
		private Serializable item;
		private String goodsId;

		public BuyUrlClickListener(String buyUrl, boolean isTaobao, int position, Serializable item, String goodsId) {
			this.buyUrl = buyUrl;
			this.isTaobao = isTaobao;
			this.position = position;
			this.item = item;
			this.goodsId = goodsId;
		}

		@Override
		public void onClick(View v) {
			// Stores the row index in CollectHelper's static field before opening the page.
			CollectHelper.collectCount = position;
			openBuyUrl(buyUrl, isTaobao, item, goodsId);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys match those read back in onCreate; saving the JSON lets the recreated page rebuild
		// without a request.
		outState.putSerializable("startEntity", FmTmApplication.getInstance().getStartEntity());
		outState.putInt("from", fromSource);
		outState.putString("goodsId", goodsId);
		outState.putString("barcode", barcode);
		outState.putString("data", dataJson);
	}

	@Override
	public void changeSkin() {
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// History is written only for barcode scans whose data has loaded.
		if (barcode != null && priceEntity != null) {
			saveHistory();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.compare, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem actions = menu.findItem(R.id.actions);
		// The actions item stays disabled until priceEntity exists.
		actions.setEnabled(priceEntity != null);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			exit();
			return true;

		case R.id.actions:
			// Toggles the actions panel between visible and gone.
			actionsView.setVisibility(actionsView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Stores a thumbnail under the MD5 of the barcode, then saves the history entry with the same
	 * key. goodsImage is read only when the image URL is set, which rules out the compact head
	 * where goodsImage is never assigned.
	 */
	private void saveHistory() {
		HistoryManager historyManager = HistoryManager.getInstance();
		String md5 = FmTmApplication.getInstance().getDeviceUtils().getMD5Str(barcode);
		Drawable image;
		if (!TextUtils.isEmpty(priceEntity.getGoodsInfo().getImageUrl())) {
			image = goodsImage.getDrawable();
		} else {
			image = getResources().getDrawable(R.mipmap.load_fail);
		}

		// A null drawable skips the thumbnail but the entry is still saved; a non-null one is cast
		// to BitmapDrawable.
		if (image != null) {
			Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
			historyManager.saveBitmap(md5, bitmap, true);
		}

		FMHistoryBarcodeEntity entity = new FMHistoryBarcodeEntity(0, barcode, priceEntity.getGoodsInfo().getGoodsName(),
				priceEntity.getGoodsInfo().getTotalprice(), md5, "", -1, priceEntity.getGoodsInfo().getGoodsId(), "", "",
				"");
		historyManager.saveHistory(entity);
	}

}
