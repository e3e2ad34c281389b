/*
 * Builds and drives the home screen. onCreate measures the screen, sizes the top function row and
 * scan area from those measurements and creates a request queue and image loader. It then binds
 * the start data held by the application, first reading it from a JSON file when none is in memory
 * and no start load is running. bindStartData fills the city, promotion, hot-search, banner, topic
 * and seckill sections, or switches to an offline layout when no start data exists, and then fills
 * the recommend list from the first source that parses. Recommend pages of 25 are loaded through
 * PageLoadTask and requestRecommend, which share pageIndex and pageCount with showRecommendList.
 * Scan layout and animation work is posted to the static handler, so initHandler must run before
 * initViews.
 */
package com.albetra.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.loader.DefaultImageLoader;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.android.Mobi.fmutils.request.TimedRequest;
import com.handmark.pulltorefresh.library.PullToRefreshObservableScrollView;
import com.albetra.BaseActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.code.FMCreateTwoDimensionCodeActivity;
import com.albetra.compare.FMCaptureActivity;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.HomeRecommendEntity;
import com.albetra.entity.HomeRecommendListEntity;
import com.albetra.entity.StartBannerEntity;
import com.albetra.entity.StartDMEntity;
import com.albetra.entity.StartEntity;
import com.albetra.entity.StartSearchHotEntity;
import com.albetra.entity.StartSecKillEntity;
import com.albetra.entity.StartTopicEntity;
import com.albetra.mine.exchange.ExchangeStoreActivity;
import com.albetra.plan.FMShoppingPlanActivity;
import com.albetra.promotion.PromotionActivity;
import com.albetra.skin.ThemeManager;
import com.albetra.util.FileUtils;
import com.albetra.util.StatisticsManager;
import com.albetra.view.CustomDialog;
import com.albetra.view.ImageBanner;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The application holds a reference to this activity only between onCreate, which registers it,
 * and onDestroy, which clears it.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static and replaced by each onCreate through initHandler; every post and message in this
     * class goes through it, so it must be assigned before initViews, whose initScanViews already
     * posts a layout update via expandScan.
     */
    public static Handler handler;
    private static final String TAG = HomeActivity.class.getSimpleName();
    private NetworkImageView topicPic;
    private TextView secKillTitle;
    private TextView secKillDescrp;
    private NetworkImageView secKillPic;
    private NetworkImageView secKillIcon;
    private LinearLayout recommendLayout;
    private LinearLayout recommendListLayout;
    SharedPreferences prefs;
    private int screenHeight;
    int screenWidth;
    private float density;
    boolean isScrolling;
    UriImageLoader imageLoader;
    private RelativeLayout searchLayout;
    private RelativeLayout topicLayout;
    private RelativeLayout secKillLayout;
    String topicTitle;
    private String searchTitle;
    private String secKillTitleValue;
    private RelativeLayout simulationBar;
    private RelativeLayout scanLayout;
    int statusBarHeight;
    RelativeLayout.LayoutParams scanLayoutParams;
    ImageView scanBgInScroll;
    ImageView scanInScroll;
    private RelativeLayout progressLayout;
    View progressBar;
    boolean dataLoaded;
    int scanSize;
    int scanTargetSize;
    float scaledMargin;
    int scanLeftMargin;
    private int topAreaHeight;
    private int topFuncPadding;
    RequestQueue requestQueue;
    private TextView exchangeTip;
    PageLoadTask pageLoadTask;
    private TextView offlineTip;
    private TextView offlineRefresh;
    String pendingCity;
    ScrollView scrollView;
    StartLoadTask startLoadTask;
    private RelativeLayout dmLayout;
    /**
     * Height the scan area should move to: expandScan sets it to scanSize and collapseScan to
     * scanTargetSize, each just before postScanLayout posts a layout update.
     */
    int scanTargetHeight;
    int contentTop;
    private LinearLayout topLayout;
    LinearLayout topFuncLayout;
    TextView cityText;
    private ImageView searchButton;
    ImageView scanButton;
    ImageView scanBgButton;
    ImageView scanWhiteButton;
    private LinearLayout createCodeLayout;
    private LinearLayout shoppingPlanLayout;
    private LinearLayout promotionLayout;
    private LinearLayout exchangeLayout;
    PullToRefreshObservableScrollView refreshScrollView;
    private LinearLayout aboutGoodsLayout;
    TextView dmDefaultText;
    TextView dmTitleText;
    private NetworkImageView dmPic;
    private NetworkImageView exchangeImage;
    private TextView searchTitleText;
    private TextView searchDescrpText;
    private NetworkImageView searchPic;
    ImageBanner banner;
    private TextView topicTitleText;
    private TextView topicDescrpText;
    boolean isFirstLoad = false;
    int actionBarHeight = 0;
    int[] location = new int[2];
    private int[] scanLocation = new int[2];
    private final int pageSize = 100;
    /**
     * Zero-based index of the recommend page being requested or shown; showRecommendList treats 0
     * as a fresh list and clears earlier rows.
     */
    int pageIndex = 0;
    /**
     * -1 means the total is not yet known, which lets PageLoadTask request any index;
     * showRecommendList sets it from the first page's total.
     */
    private int pageCount = -1;
    /**
     * Accumulates every recommend item across pages and is cleared only when page 0 is shown.
     */
    private List<HomeRecommendEntity> recommendEntities = new ArrayList<HomeRecommendEntity>();
    boolean isUnused = false;
    /**
     * Guards scheduleScanShow so the slide runnable is posted at most once; no code in this class
     * sets it back to false.
     */
    boolean isScanStarted = false;
    /**
     * Guards animateScanMove in the same way; this class never clears it.
     */
    boolean isScanAnimating = false;
    long lastEventTime = 0L;
    float scrollDistance = 0.0F;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The application keeps this activity until onDestroy clears the reference.
        FmTmApplication.getInstance().setHomeActivity(this);
        prefs = getSharedPreferences("settings", MODE_PRIVATE);
        screenHeight = FmTmApplication.getInstance().getScreenHeight();
        screenWidth = FmTmApplication.getInstance().getScreenWidth();
        density = FmTmApplication.getInstance().getDensity();
        statusBarHeight = FmTmApplication.getInstance().getStatusBarHeight(this);
        // 50 dp in pixels; animateScanMove subtracts it from half the screen width to shorten the
        // scan icons' leftward move.
        scaledMargin = 50.0F * density;

        TypedValue tv = new TypedValue();
        // If the theme lacks the attribute, actionBarHeight stays 0 and contentTop gets no bar
        // share from it.
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        contentTop = actionBarHeight;
        // On API 19 and later the status bar height is added as well, so contentTop covers both
        // bars.
        if (Build.VERSION.SDK_INT >= 19) {
            contentTop += statusBarHeight;
        }
        // 35% of the height left after the status bar, action bar and bottom bar. Example: 1920
        // high, 75 status, 168 action and 150 bottom give 1527 * 0.35 = 534.45, truncated to 534,
        // so scanSize = 534 * 2 / 3 = 356.
        topAreaHeight = (int) ((screenHeight - statusBarHeight - actionBarHeight
                - getResources().getDimensionPixelOffset(R.dimen.bottom_view_bg_height)) * 0.35);
        scanSize = topAreaHeight * 2 / 3;
        // Dividing by scanSize and multiplying back leaves about 45 dp in pixels as the collapsed
        // size, e.g. about 135 at density 3.
        scanTargetSize = (int) (45.0F * density / scanSize * scanSize);

        // The queue and image loader serve every request and network image on this screen;
        // onDestroy stops this queue.
        requestQueue = RequestFactory.newRequestQueue(this);
        imageLoader = new DefaultImageLoader(requestQueue, FmTmApplication.getInstance()
                .getImageCache());

        // Order matters: the handler must exist before initViews posts through it, and both must
        // run before bindStartData touches the views.
        initHandler();
        initViews();
        // When the application reports a start load in progress, bindStartData is not called here.
        if (!FmTmApplication.getInstance().isStartLoading()) {
            // Fall back to the cached start data when nothing is loaded yet
            if (FmTmApplication.getInstance().getStartEntity() == null) {
                JSONObject jObj = FileUtils
                        .readJsonFile("FmTmActivityGroup");
                if (jObj != null) {
                    BaseEntity<StartEntity> baseEntity = JSON.parseObject(
                            jObj.toString(),
                            new TypeReference<BaseEntity<StartEntity>>() {
                            });
                    // The file holds the whole response envelope; its content is flagged as coming
                    // from cache before being stored in the application.
                    StartEntity entity = baseEntity.getResContent();
                    entity.setFromCache(true);
                    FmTmApplication.getInstance().setStartEntity(entity);
                }
            }
            // Also runs when no cache file exists, in which case bindStartData shows the offline
            // layout.
            bindStartData();
        }
        StatisticsManager.getInstance().checkEnterStatus();
    }

    @Override
    public void onThemeUpdated() {
        // Resets contentView first, then recolors the top areas and the refresh link with the
        // theme's primary color whatever the app type, unlike initViews, which uses drawables or a
        // fixed color for types other than app1.
        onPageShown();
        topFuncLayout.setBackgroundColor(Color
                .parseColor(ThemeManager.getInstance().getCurrentTheme().primaryColor));
        topLayout.setBackgroundColor(Color
                .parseColor(ThemeManager.getInstance().getCurrentTheme().primaryColor));
        scanLayout.setBackgroundColor(Color
                .parseColor(ThemeManager.getInstance().getCurrentTheme().primaryColor));
        offlineRefresh.setTextColor(Color.parseColor(ThemeManager
                .getInstance().getCurrentTheme().primaryColor));
    }

    @Override
    public void onPageShown() {
        // Points the inherited contentView at the top layout; onThemeUpdated calls this before
        // recoloring.
        contentView = topLayout;
    }

    private void initViews() {
        // Runs first and depends on scanSize and the handler prepared in onCreate.
        initScanViews();
        simulationBar = (RelativeLayout) findViewById(R.id.rlayout_simulation_bar);
        // The simulated bar takes exactly the resolved action bar height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, actionBarHeight);
        simulationBar.setLayoutParams(params);

        offlineTip = (TextView) findViewById(R.id.text_offline_tip);
        offlineRefresh = (TextView) findViewById(R.id.text_offline_refresh);
        offlineRefresh.setOnClickListener(this);
        offlineRefresh
                .setTextColor(Color.parseColor(ThemeManager.getInstance().getCurrentTheme().primaryColor));

        topLayout = (LinearLayout) findViewById(R.id.llayout_home_top);
        // Only the app1 app type takes the theme color here; other types use a drawable chosen by
        // API level.
        if (FmTmApplication.getInstance().getAppType().equals("app1")) {
            topLayout.setBackgroundColor(Color.parseColor(ThemeManager
                    .getInstance().getCurrentTheme().primaryColor));
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                topLayout.setBackgroundResource(R.drawable.home_title);
            } else {
                topLayout.setBackgroundResource(R.drawable.section);
            }
        }

        topFuncLayout = (LinearLayout) findViewById(R.id.llayout_top_func);
        topFuncLayout.setBackgroundColor(FmTmApplication.getInstance().getAppType()
                .equals("app1") ? Color
                .parseColor(ThemeManager.getInstance().getCurrentTheme().primaryColor) : ContextCompat
                .getColor(this, R.color.home_background));

        // Example with topAreaHeight 534: 534 / 3 = 178, then 178 * 10 / 63 = 28 px of top and
        // bottom padding, with integer division truncating at each step.
        topFuncPadding = topAreaHeight / 3 * 10 / 63;
        topFuncLayout.setPadding(0, topFuncPadding, 0, topFuncPadding);

        cityText = (TextView) findViewById(R.id.text_home_city);
        cityText.setOnClickListener(this);

        searchButton = (ImageView) findViewById(R.id.image_home_search);
        searchButton.setOnClickListener(this);

        createCodeLayout = (LinearLayout) findViewById(R.id.llayout_home_create_code);
        createCodeLayout.setOnClickListener(this);

        shoppingPlanLayout = (LinearLayout) findViewById(R.id.llayout_home_shopping_plan);
        shoppingPlanLayout.setOnClickListener(this);

        promotionLayout = (LinearLayout) findViewById(R.id.llayout_home_market_promotion);
        promotionLayout.setOnClickListener(this);

        exchangeLayout = (LinearLayout) findViewById(R.id.llayout_home_exchange_store);
        exchangeLayout.setOnClickListener(this);

        // Icons are square, 27/63 of a third of topAreaHeight: with 534 this is 178 * 27 / 63 = 76
        // px, with a bottom margin of half the padding, 14 px.
        LinearLayout.LayoutParams topFuncIconParams = new LinearLayout.LayoutParams(
                (int) (topAreaHeight / 3 * 27 / 63),
                (int) (topAreaHeight / 3 * 27 / 63));
        topFuncIconParams.setMargins(0, 0, 0, topFuncPadding / 2);
        // All four icons share one params object, so they always get the same size.
        ImageView createCodeImage = (ImageView) findViewById(R.id.image_home_create_code);
        ImageView shoppingPlanImage = (ImageView) findViewById(R.id.image_home_shopping_plan);
        ImageView promotionImage = (ImageView) findViewById(R.id.image_home_market_promotion);
        ImageView exchangeStoreImage = (ImageView) findViewById(R.id.image_home_exchange_store);

        createCodeImage.setLayoutParams(topFuncIconParams);
        shoppingPlanImage.setLayoutParams(topFuncIconParams);
        promotionImage.setLayoutParams(topFuncIconParams);
        exchangeStoreImage.setLayoutParams(topFuncIconParams);

        aboutGoodsLayout = (LinearLayout) findViewById(R.id.llayout_about_goods);
        // Keeps a 1080:516 aspect ratio, e.g. 1080 wide gives 516 px and 720 wide gives 344 px.
        int about_goods_height = screenWidth * 516 / 1080;
        LinearLayout.LayoutParams about_goods_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, about_goods_height);
        about_goods_params.setMargins(0,
                getResources().getDimensionPixelOffset(R.dimen.big_margin),
                0, 0);
        aboutGoodsLayout.setLayoutParams(about_goods_params);

        dmLayout = (RelativeLayout) findViewById(R.id.rlayout_dm);
        dmDefaultText = (TextView) findViewById(R.id.text_dm_default);
        dmTitleText = (TextView) findViewById(R.id.text_dm_title);
        dmPic = (NetworkImageView) findViewById(R.id.image_dm_pic);
        dmLayout.setOnClickListener(this);

        exchangeImage = (NetworkImageView) findViewById(R.id.image_exchange);
        exchangeTip = (TextView) findViewById(R.id.text_above_exchange);
        // The bottom banner and its tip stay hidden until hideProgress shows them once recommend
        // loading ends.
        exchangeImage.setVisibility(View.GONE);
        exchangeTip.setVisibility(View.GONE);

        searchLayout = (RelativeLayout) findViewById(R.id.rlayout_search);
        searchTitleText = (TextView) findViewById(R.id.text_search_title);
        searchDescrpText = (TextView) findViewById(R.id.text_search_descrp);
        searchPic = (NetworkImageView) findViewById(R.id.image_search_pic);
        searchLayout.setOnClickListener(this);

        banner = (ImageBanner) findViewById(R.id.image_banner);

        refreshScrollView = (PullToRefreshObservableScrollView) findViewById(R.id.pull_refresh_scrollview);
        // Scroll events, pull-to-refresh and touches on the inner ScrollView each go to a separate
        // listener class given this activity.
        refreshScrollView.setScrollViewListener(new HomeScrollListener(this));
        // scrollView is the inner view of the pull-to-refresh wrapper; setScrollTouchListener
        // below needs it assigned first.
        scrollView = (ScrollView) refreshScrollView.getRefreshableView();

        refreshScrollView
                .setOnRefreshListener(new HomePullRefreshListener(this));

        topicLayout = (RelativeLayout) findViewById(R.id.rlayout_topic);
        topicLayout.setOnClickListener(this);
        topicTitleText = (TextView) findViewById(R.id.text_topic_title);
        topicDescrpText = (TextView) findViewById(R.id.text_topic_descrp);
        topicPic = (NetworkImageView) findViewById(R.id.image_topic_pic);

        secKillLayout = (RelativeLayout) findViewById(R.id.rlayout_seckill);
        secKillLayout.setOnClickListener(this);
        secKillTitle = (TextView) findViewById(R.id.text_seckill_title);
        secKillDescrp = (TextView) findViewById(R.id.text_seckill_descrp);
        secKillPic = (NetworkImageView) findViewById(R.id.image_seckill_pic);
        secKillIcon = (NetworkImageView) findViewById(R.id.image_seckill_icon);

        recommendListLayout = (LinearLayout) findViewById(R.id.llayout_recommend_list);
        recommendLayout = (LinearLayout) findViewById(R.id.llayout_recommend);
        progressLayout = (RelativeLayout) findViewById(R.id.rlayout_prog);
        setScrollTouchListener();
        progressBar = findViewById(R.id.progress_bar);
    }

    /**
     * Posts a HomeActivityRunnable holding this activity through the static handler, so it is only
     * valid after initHandler.
     */
    final void postRefresh() {
        handler.post(new HomeActivityRunnable(this));
    }

    private void initScanViews() {
        scanLayout = (RelativeLayout) findViewById(R.id.llayout_home_scan);
        scanLayout.setBackgroundColor(FmTmApplication.getInstance().getAppType()
                .equals("app1") ? Color
                .parseColor(ThemeManager.getInstance().getCurrentTheme().primaryColor) : ContextCompat
                .getColor(this, R.color.home_background));
        // The expanded scan area's height equals scanSize.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, scanSize);
        scanLayout.setLayoutParams(params);

        scanBgInScroll = (ImageView) findViewById(R.id.image_scan_bg_in_scroll);
        scanInScroll = (ImageView) findViewById(R.id.image_scan_in_scroll);
        scanInScroll.setOnClickListener(this);
        scanBgInScroll.setOnClickListener(this);
        RelativeLayout.LayoutParams scan2Params = new RelativeLayout.LayoutParams(
				scanSize, scanSize);

        // Center the scan button horizontally
        scanLeftMargin = (int) ((double) screenWidth / 2 - (double) scanSize / 2);
        // Example: 1080 wide with scanSize 356 gives 540 - 178 = 362 px of left margin.
        scan2Params.setMargins(scanLeftMargin, 0, 0, 0);
        // Background and icon share the same params, so they overlap exactly.
        scanBgInScroll.setLayoutParams(scan2Params);
        scanInScroll.setLayoutParams(scan2Params);

        scanButton = (ImageView) findViewById(R.id.image_home_scan);
        scanBgButton = (ImageView) findViewById(R.id.image_home_scan_bg);
		scanWhiteButton = (ImageView) findViewById(R.id.image_home_scan_white);
        scanButton.setOnClickListener(this);
		scanWhiteButton.setOnClickListener(this);
        scanBgButton.setOnClickListener(this);

        scanLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Starts in the expanded state, which already posts a layout update through handler.
        expandScan();
    }

    /**
     * Sets the target to the full scanSize and posts a layout update.
     */
    final void expandScan() {
		scanTargetHeight = scanSize;
		postScanLayout();
    }

    /**
     * Sets the target to the collapsed scanTargetSize and posts a layout update.
     */
    final void collapseScan() {
		scanTargetHeight = scanTargetSize;
		postScanLayout();
    }

    /**
     * Posts a HomeLayoutUpdater holding this activity; it runs when the handler's looper reaches
     * it, not during this call.
     */
    final void postScanLayout() {
        handler.post(new HomeLayoutUpdater(this));
    }

    private void setScrollTouchListener() {
        scrollView.setOnTouchListener(new HomeTouchListener(this));
    }

    /**
     * Posts the slide runnable only on the first call; later calls do nothing because
     * isScanStarted is never reset in this class.
     */
    final void scheduleScanShow() {
        if (!isScanStarted) {
            isScanStarted = true;
            handler.post(new SlideAnimationRunnable(this));
        }
    }

    /**
     * Moves all three scan images with one shared 100 ms animation that keeps its end position.
     * Example: width 1080 and density 3 give x = -(540 - 150) = -390 px; with action bar 168 and
     * scanTargetSize 135, y = 84 + 67.5 = 151.5 px. Runs once while isScanAnimating stays set.
     */
    final void animateScanMove() {
        if (!isScanAnimating) {
            isScanAnimating = true;
            TranslateAnimation ta = new TranslateAnimation(0.0F, -(screenWidth / 2 - scaledMargin), 0.0F,
                    (float) (actionBarHeight / 2.0 + scanTargetSize / 2.0));
            ta.setDuration(100L);
            ta.setFillAfter(true);
            scanButton.startAnimation(ta);
            scanWhiteButton.startAnimation(ta);
            scanBgButton.startAnimation(ta);
            ta.setAnimationListener(new HomeAnimationListener(this));
        }
    }

    /**
     * Only defers to the base class's observer handling.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
    }

    /**
     * Reports whether the full-screen progress layout is showing; bindStartData hides it every
     * time it runs.
     */
    public boolean isProgressVisible() {
        return progressLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Always reveals the scroll view and hides the progress layout first, then branches on whether
     * the application holds start data.
     */
    final void bindStartData() {
        refreshScrollView.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        StartEntity entity = FmTmApplication.getInstance().getStartEntity();
        // Offline branch: the city comes from the settings preference, defaulting to a built-in
        // string, and the promotion panel shows only its default image.
        if (entity == null) {
            banner.setVisibility(View.GONE);
            offlineTip.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.GONE);
            offlineRefresh.setVisibility(View.VISIBLE);
            String city = getSharedPreferences("settings", MODE_PRIVATE)
                    .getString("curCity", getString(R.string.beijing));
            cityText.setText(city);
            dmDefaultText.setText(String.format(
                    getString(R.string.home_dm_title), city));
            dmPic.setDefaultImageResId(R.mipmap.img6);
            dmPic.setImageUrl(null, imageLoader);
            // The tip fades from opaque to transparent over 500 ms after a 2000 ms delay and then
            // stays transparent, while its visibility stays VISIBLE.
            AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
            aa.setDuration(500);
            aa.setFillAfter(true);
            aa.setStartOffset(2000);
            offlineTip.setAnimation(aa);
        } else {
            // Online branch: offlineTip and offlineRefresh are hidden, and onClick treats that
            // hidden refresh link as permission to open the seckill, topic and hot-search screens.
            offlineTip.setVisibility(View.GONE);
            banner.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.VISIBLE);
            offlineRefresh.setVisibility(View.GONE);
            String city = FmTmApplication.getInstance().getStartEntity().getUserInfo().getCity();
            cityText.setText(city);
            StartDMEntity dmEntity = entity.getDm();
            // Each section is filled only when its entity is present; otherwise its views keep
            // whatever they showed before.
            if (dmEntity != null) {
                dmDefaultText.setText(String.format(
                        getString(R.string.home_dm_title), city));
                dmTitleText.setText(dmEntity.getDmTitle());
                dmPic.setDefaultImageResId(R.mipmap.img6);
                dmPic.setImageUrl(dmEntity.getDmPic(), imageLoader);
            }

            String topicBanner = entity.getTopicBanner();
            if (!TextUtils.isEmpty(topicBanner)) {
                exchangeImage.setVisibility(View.VISIBLE);
                // Scales the bottom banner to the screen width minus two small margins and keeps
                // the image's ratio, e.g. a 1000 x 200 image on a 1080 px screen with 20 px
                // margins becomes 1040 x 208.
                int[] wh = FmTmApplication.getInstance().getImageSize(topicBanner);
                int margin = getResources().getDimensionPixelOffset(
                        R.dimen.small_margin);
                int tempWidth = FmTmApplication.getInstance().getScreenWidth() - margin * 2;
                int tempHeight = wh[1] * tempWidth / wh[0];
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        tempWidth, tempHeight);
                params.setMargins(margin, margin, margin, 0);
                exchangeImage.setLayoutParams(params);
                exchangeImage.setImageUrl(topicBanner, imageLoader);
                exchangeImage.setVisibility(View.GONE);
            }

            StartSearchHotEntity searchHot = entity.getSearchHot();
            if (searchHot != null) {
                searchTitle = searchHot.getSearchTitle();
                searchTitleText.setText(searchTitle);
                searchDescrpText.setText(searchHot.getSearchDescp());
                searchPic.setDefaultImageResId(R.mipmap.img5);
                searchPic.setImageUrl(searchHot.getSearchPic(), imageLoader);
            }

            List<String> banners = new ArrayList<String>();
            List<StartBannerEntity> bannerEntities = entity.getBanner();
            // Banner picture URLs keep server order, and the click listener receives the same
            // entity list the URLs were taken from.
            if (bannerEntities != null && bannerEntities.size() > 0) {
                for (int i = 0; i < bannerEntities.size(); i++) {
                    banners.add(bannerEntities.get(i).getBannerPic());
                }
                LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) banner
                        .getLayoutParams();
                bannerParams.setMargins(
                        0,
                        getResources().getDimensionPixelOffset(
                                R.dimen.big_margin), 0, 0);
                banner.setLayoutParams(bannerParams);
                ArrayList<Integer> mList = new ArrayList<Integer>();
                banner.setImages(banners, mList);
                banner.setOnClick(new BannerClickListener(this,
                        bannerEntities));
            }

            StartTopicEntity topic = entity.getTopic();
            if (topic != null) {
                topicTitle = topic.getTopicTitle();
                topicTitleText.setText(topicTitle);
                topicDescrpText.setText(topic.getTopicDescp());
                topicPic.setDefaultImageResId(R.mipmap.img4);
                topicPic.setImageUrl(topic.getTopicPic(), imageLoader);
            }

            StartSecKillEntity secKill = entity.getSecKill();
            if (secKill != null) {
                secKillTitleValue = secKill.getSecKillTitle();
                secKillTitle.setText(secKillTitleValue);
                secKillDescrp.setText(secKill.getSecKillDescp());
                secKillPic.setDefaultImageResId(R.mipmap.img3);
                secKillPic.setImageUrl(secKill.getSecKillPic(), imageLoader);
                secKillIcon.setImageUrl(secKill.getSecKillIcon(), imageLoader);
                // Square seckill badge pinned to the top right: 1080 px wide gives 1080 * 207 /
                // 515 = 434, then / 5 = 86 px.
                int iconWidth = FmTmApplication.getInstance().getScreenWidth() * 207 / 515
                        / 5;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        iconWidth, iconWidth);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                secKillIcon.setLayoutParams(params);
            }

            // Recommend list: intent extra, then memory cache, then network or file cache
            String recommendList = getIntent().getStringExtra(
                    "HomeActivityRecommendList");
            // parseRecommendList both parses and renders, so the first attempt that succeeds fills
            // the list; an intent extra that parses is also stored in the application's memory
            // cache.
            if (parseRecommendList(recommendList)) {
                FmTmApplication.getInstance().putCache("HomeActivityRecommendList",
                        recommendList);
            } else if (!parseRecommendList(FmTmApplication.getInstance().getCache(
                    "HomeActivityRecommendList"))) {
                // Only network state 211 leads to a request; any other state tries the saved file
                // and hides the section if that fails too.
                if (FmTmApplication.getInstance().getNetworkState() == 211) {
                    requestRecommend();
                } else {
                    if (!parseRecommendList(FileUtils
                            .readFileString("HomeActivityRecommendList"))) {
                        hideRecommend();
                    }
                }
            }
        }
    }

    /**
     * Returns true only for non-empty JSON whose envelope has res code 0 and non-null content,
     * after rendering it through showRecommendList; null or empty input returns false without
     * parsing, and malformed JSON is not caught here.
     */
    boolean parseRecommendList(String json) {
        if (!TextUtils.isEmpty(json)) {
            BaseEntity<HomeRecommendListEntity> recommendEntity = JSON
                    .parseObject(json,
                            new TypeReference<BaseEntity<HomeRecommendListEntity>>() {
                            });
            if (recommendEntity != null && recommendEntity.getResCode() == 0
                    && recommendEntity.getResContent() != null) {
                showRecommendList(recommendEntity.getResContent());
                return true;
            }
        }
        return false;
    }

    /**
     * Appends one batch of recommend rows to the list layout; page 0 first wipes earlier items and
     * views and sets pageCount.
     */
    private void showRecommendList(HomeRecommendListEntity recommendListEntity) {
        recommendLayout.setVisibility(View.VISIBLE);
        if (pageIndex == 0) {
            recommendEntities.clear();
            recommendListLayout.removeAllViews();
            // Pages hold 25 items, so a total of 60 gives ceil(2.4) = 3 pages, indexes 0 to 2.
            pageCount = (int) Math.ceil(recommendListEntity.getTotal() / 25d);
        }
        List<HomeRecommendEntity> recommendList = recommendListEntity
                .getRecommendList();
        if (recommendList != null && recommendList.size() > 0) {
            recommendEntities.addAll(recommendList);
            for (int i = 0; i < recommendList.size(); i++) {
                final HomeRecommendEntity entity = recommendList.get(i);
                // Each item inflates a fresh row with no parent; rows are not reused across pages.
                View view = LayoutInflater.from(this).inflate(
                        R.layout.item_recommend, null);
                NetworkImageView goodsPicImage = (NetworkImageView) view
                        .findViewById(R.id.image_good_pic);
                ImageView isTmallImage = (ImageView) view
                        .findViewById(R.id.image_isTmall);
                TextView goodNameText = (TextView) view
                        .findViewById(R.id.text_good_name);
                TextView recommendMsgText = (TextView) view
                        .findViewById(R.id.text_recommend_msg);
                TextView dealText = (TextView) view.findViewById(R.id.text_deal);
                TextView priceText = (TextView) view
                        .findViewById(R.id.text_good_price);
                TextView feeFreeText = (TextView) view
                        .findViewById(R.id.text_feefree);
                TextView buyIconText = (TextView) view
                        .findViewById(R.id.text_buy);
                View bottomLineView = view.findViewById(R.id.bottom_line);
                View topLineView = view.findViewById(R.id.top_line);

                final String picUrl = entity.getRecGoodsPic();
                // A missing picture URL clears any request and shows the failure image; otherwise
                // a loading image shows until the URL loads.
                if (TextUtils.isEmpty(picUrl)) {
                    goodsPicImage.setImageUrl(null, imageLoader);
                    goodsPicImage.setDefaultImageResId(0);
                    goodsPicImage.setDefaultImageResId(R.mipmap.load_fail);
                } else {
                    goodsPicImage.setDefaultImageResId(0);
                    goodsPicImage.setDefaultImageResId(R.mipmap.image_loading);
                    goodsPicImage.setImageUrl(entity.getRecGoodsPic(),
                            imageLoader);
                }
                // Values 0 and 1 select one of two badge icons; any other value hides the badge.
                switch (entity.getIsTmall()) {
                case 0:
                    isTmallImage.setVisibility(View.VISIBLE);
                    isTmallImage.setBackgroundResource(R.mipmap.icon_taobao);
                    break;
                case 1:
                    isTmallImage.setVisibility(View.VISIBLE);
                    isTmallImage.setBackgroundResource(R.mipmap.icon_tmall);
                    break;
                default:
                    isTmallImage.setVisibility(View.GONE);
                    break;
                }
                goodNameText.setText(entity.getRecGoodsName());
                recommendMsgText.setText(entity.getRecMsg());
                dealText.setText(entity.getDeal() + getString(R.string.has_buy));
                priceText.setText(entity.getRecPrice());
                // Only a value of 1 sets the free-shipping text; other values leave the layout's
                // text unchanged.
                if (1 == entity.getFeeFree()) {
                    feeFreeText.setText(getString(R.string.fee_free));
                }
                if (!TextUtils.isEmpty(entity.getBuyIcon())) {
                }
                // An empty buy label falls back to a fixed label, so the button text is never
                // empty.
                buyIconText.setText(""
                        + (TextUtils.isEmpty(entity.getBuyIcon()) ? "看看" : entity.getBuyIcon()));
                buyIconText.setVisibility(View.VISIBLE);

                view.setOnClickListener(new HomeRecommendClickListener(this,
                        entity));

                // The last row of a batch hides its bottom divider and the first row of each batch
                // after page 0 shows a top divider, so batches are separated by a single line.
                if (i == recommendList.size() - 1) {
                    bottomLineView.setVisibility(View.INVISIBLE);
                } else {
                    bottomLineView.setVisibility(View.VISIBLE);
                }
                if (i == 0 && pageIndex > 0) {
                    topLineView.setVisibility(View.VISIBLE);
                } else {
                    topLineView.setVisibility(View.INVISIBLE);
                }
                recommendListLayout.addView(view);
            }
            // Loading ends when a batch is short of 25 items or is the last page; e.g. with
            // pageCount 3, a full batch at pageIndex 2 ends it, while a full batch at 0 or 1
            // leaves the progress bar showing.
            if (recommendList.size() < 25) {
                hideProgress();
            } else {
                if (pageIndex == pageCount - 1) {
                    hideProgress();
                }
            }
        } else {
            // An empty or missing batch also ends loading.
            hideProgress();
        }
    }

    /**
     * Ends the loading state: hides the progress bar, then shows the bottom banner and its tip and
     * makes the banner clickable. Called on the last page, on empty results and from
     * hideRecommend.
     */
    final void hideProgress() {
        progressBar.setVisibility(View.GONE);
        exchangeImage.setVisibility(View.VISIBLE);
        exchangeImage.setOnClickListener(new HomeBottomBannerClickListener(
                this));
        exchangeTip.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole recommend section but still runs hideProgress so the bottom banner appears.
     */
    final void hideRecommend() {
        recommendLayout.setVisibility(View.GONE);
        hideProgress();
    }

    /**
     * Requests the current pageIndex; the response goes to HomeRecommendListCallback with this
     * activity, and the tag is the same string used as the list's memory and file cache key.
     */
    private void requestRecommend() {
        String json = "" + pageIndex + "}";
        JsonPostRequest recommendRequest = new JsonPostRequest(
                RequestFactory.buildUrl(this, "fmrRecommend",
                        FmTmApplication.getInstance().getServerUrl()),
                json,
                new HomeRecommendListCallback(this));
        recommendRequest.setTag((Object) "HomeActivityRecommendList");
        recommendRequest.setCacheTime(TimeUnit.DAYS, 2000);
        requestQueue.add(recommendRequest);
    }

    @Override
    public void onClick(View v) {
        // firstLoadFailed guards search, city change, exchange store and promotion with a toast;
        // seckill, topic and hot search check the offline refresh link instead; shopping plan,
        // create code and scan have no guard.
        boolean firstLoadFailed = FmTmApplication.getInstance().getStartEntity() == null;
        switch (v.getId()) {
        case R.id.image_home_search:
            TCAgent.onEvent(this, "HomeActivity_actionBar_Search");
            if (firstLoadFailed) {
                Toast.makeText(HomeActivity.this,
                        getString(R.string.home_tip), Toast.LENGTH_SHORT)
                        .show();
            } else {
                MobclickAgent.onEvent(this, "Home_search");
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
            }
            break;
        case R.id.text_home_city:
            TCAgent.onEvent(this, "HomeActivity_changeCity");
            if (firstLoadFailed) {
                Toast.makeText(HomeActivity.this,
                        getString(R.string.home_tip), Toast.LENGTH_SHORT)
                        .show();
            } else {
                // Network state 213 shows a dialog instead of the city picker; otherwise the
                // displayed city is passed on trimmed.
                if (FmTmApplication.getInstance().getNetworkState() == 213) {
                    showTip(getString(R.string.offline_city_limit));
                } else {
                    Intent intent = new Intent(this,
                            ChangeCityActivity.class);
                    intent.putExtra("curCity", cityText.getText()
                            .toString().trim());
                    startActivity(intent);
                }
            }
            break;
        case R.id.rlayout_seckill:
            if (offlineRefresh.getVisibility() != View.VISIBLE) {
                MobclickAgent.onEvent(this, " Home_secKill");
                Intent intent = new Intent(this, SecKillActivity.class);
                intent.putExtra("secKillTitleText", secKillTitleValue);
                startActivity(intent);
            }
            break;
        case R.id.rlayout_topic:
            TCAgent.onEvent(this, "HomeActivity_Topic");
            if (offlineRefresh.getVisibility() != View.VISIBLE) {
                MobclickAgent.onEvent(this, "Home_topic");
                Intent intent = new Intent(this, TopicGoodsActivity.class);
                intent.putExtra("topicTitleText", topicTitle);
                startActivity(intent);
            }
            break;
        case R.id.rlayout_search:
            TCAgent.onEvent(this, "HomeActivity_searchHotGoods");
            if (offlineRefresh.getVisibility() != View.VISIBLE) {
                MobclickAgent.onEvent(this, "Home_searchHot");
                Intent intent = new Intent(this, SearchHotGoodsActivity.class);
                intent.putExtra("searchTitleText", searchTitle);
                startActivity(intent);
            }
            break;
        case R.id.llayout_home_exchange_store:
            if (firstLoadFailed) {
                Toast.makeText(HomeActivity.this,
                        getString(R.string.home_tip), Toast.LENGTH_SHORT)
                        .show();
            } else {
                MobclickAgent.onEvent(this, "Home_exchangeHall");
                Intent intent = new Intent(this, ExchangeStoreActivity.class);
                // Launched through the parent activity, so the result is delivered there and this
                // activity must be embedded in a parent.
                getParent().startActivityForResult(intent, 0);
            }
            break;
        // The promotion panel and the promotion function button open the same screen.
        case R.id.rlayout_dm:
        case R.id.llayout_home_market_promotion:
            TCAgent.onEvent(this, "HomeActivity_promotion");
            if (firstLoadFailed) {
                Toast.makeText(HomeActivity.this,
                        getString(R.string.home_tip), Toast.LENGTH_SHORT)
                        .show();
            } else {
                MobclickAgent.onEvent(this, "Home_promotionPostDetail");
                Intent intent = new Intent(this, PromotionActivity.class);
                startActivity(intent);
            }
            break;
        case R.id.llayout_home_shopping_plan:
            MobclickAgent.onEvent(this, "Home_shopPlan");
            TCAgent.onEvent(this, "HomeActivity_shoppingPlan");
            Intent intent = new Intent(this, FMShoppingPlanActivity.class);
            startActivity(intent);
            break;
        case R.id.text_offline_refresh:
            // Puts the pull-to-refresh view into its refreshing state from code.
            refreshScrollView.setRefreshing();
            break;
        case R.id.llayout_home_create_code:
            TCAgent.onEvent(this, "HomeActivity_createCode");
            MobclickAgent.onEvent(this, "Home_QR");
            // Reuses the intent variable declared in the shopping plan case, which stays in scope
            // for the whole switch.
            intent = new Intent(this, FMCreateTwoDimensionCodeActivity.class);
            startActivity(intent);
            break;
        // Every scan image, in the scroll content and in the top bar, opens the capture screen.
        case R.id.image_scan_bg_in_scroll:
        case R.id.image_scan_in_scroll:
        case R.id.image_home_scan_bg:
        case R.id.image_home_scan_white:
        case R.id.image_home_scan:
            MobclickAgent.onEvent(this, "Home_scan");
            TCAgent.onEvent(this, "HomeActivityScan");
            intent = new Intent(this, FMCaptureActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * Skipped while the activity is finishing, so no dialog is attached to a closing window; the
     * OK button has no listener and only dismisses.
     */
    private void showTip(String tip) {
        if (!isFinishing()) {
            CustomDialog dialog = new CustomDialog(this);
            dialog.setMessage(tip);
            dialog.setLeftButton(getString(R.string.ok),
                    (CustomDialog.LeftClickListener) null);
            dialog.show();
        }
    }

    /**
     * Replaces the static handler each time an instance is created, so the newest instance's
     * handler is the one every post uses.
     */
    private void initHandler() {
        handler = new HomeMessageHandler(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Banner auto scroll stops here and restarts in onResume, so it only runs while the screen
        // is in the foreground.
        banner.stopAutoScroll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        banner.startAutoScroll();
        TCAgent.onEvent(this, "HomeActivity");
    }

    @Override
    protected void onDestroy() {
		// Stops this screen's request queue and clears the application's reference to this
		// activity before the base teardown.
		requestQueue.stop();
        FmTmApplication.getInstance().setHomeActivity((HomeActivity) null);
        super.onDestroy();
    }

    public void requestStartData() {
        // The body carries the channel name, device model and screen size as width*height.
        String json = "" + FmTmApplication.getInstance().getChannelName() + "\",\"model\":\""
                + android.os.Build.MODEL + "\",\"screen\":\""
                + FmTmApplication.getInstance().getScreenWidth() + "*"
                + FmTmApplication.getInstance().getScreenHeight() + "\"}";
        // Sent as a TimedRequest tagged start with caching enabled; the reply goes to
        // HomeStartCallback with this activity.
        TimedRequest request = new TimedRequest(
                this,
                "",
                json,
                FmTmApplication.getInstance().getServerUrl(),
                100,
                new HomeStartCallback(this));
        request.setTag((Object) "start");
        request.setShouldCache(true);
        requestQueue.add(request);
    }

    /**
     * Runs requestStartData off the UI thread and returns no result; there is no onPostExecute, so
     * the request callback handles the reply.
     */
    class StartLoadTask extends AsyncTask<Integer, Void, String[]> {
        @Override
        protected String[] doInBackground(Integer... params) {
            HomeActivity.this.requestStartData();
            return null;
        }
    }

    /**
     * Loads the recommend page given as its first parameter on a background thread.
     */
    class PageLoadTask extends AsyncTask<Integer, Void, String[]> {
        final HomeActivity activity = HomeActivity.this;

        @Override
        protected String[] doInBackground(Integer... params) {
            // Requests the page when the page count is unknown (-1) or the index is below it; e.g.
            // with pageCount 3, index 2 loads and index 3 does not. When out of range, a later
            // page sends message 6 to the handler and page 0 posts HideLoadingRunnable.
            if ((pageCount > 0 && params[0] < pageCount) || pageCount == -1) {
                // Set before requestRecommend because the request body and showRecommendList both
                // read pageIndex.
                pageIndex = params[0];
                requestRecommend();
            } else {
                if (pageIndex != 0) {
                    handler.sendEmptyMessage(6);
                } else {
                    handler.post(new HideLoadingRunnable(this));
                }
            }
            return null;
        }
    }
}
