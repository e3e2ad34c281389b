/*
 * Runs the scan screen. onCreate sizes the root, top menu, fragment area, float button and ad
 * image from the display metrics, then chooses a background, top logo and fragment depending on
 * whether the app tag is "app1". It also creates the request queue and handler that other code
 * reaches through static fields. onStart and onStop register and unregister a ScanReceiver. For
 * non-app1 builds, onResume calls scheduleRefresh to start a RefreshTask timer, and onPause
 * cancels it. The static helpers take the activity as a parameter and use its prefs, dialog fields
 * and the shared queue to post the city, show the daily notice or open a download dialog.
 */
package com.albetra.feimaor;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.image.BitmapLoader;
import com.android.Mobi.fmutils.request.BitmapRequest;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.albetra.feimaor.util.ImageSizeUtils;
import com.albetra.feimaor.view.CustomStorkeView;
import com.albetra.feimaor.view.DialogButtonListener;
import com.albetra.feimaor.view.DialogClickListener;
import com.albetra.feimaor.view.DownloadDialog;
import com.albetra.feimaor.view.MessageDialog;
import com.albetra.feimaor.view.NoticeView;
import com.albetra.feimaor.view.ToolBar;

import java.io.File;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks on the add button, city picker, ad image and float button all arrive at onClick here.
 */
public class FMScanActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * These are read once when the activity object is constructed, before onCreate, and no shown
     * code updates them later.
     */
    DisplayMetrics metrics = FeimaorApplication.getInstance().getUtil().getDisplayMetrics();
    float density = metrics.density;
    int screenWidth = metrics.widthPixels;
    int screenHeight = metrics.heightPixels;
    int popupState = 0;
    public static int listHeight;
    /**
     * A new ScanHandler replaces this at the end of every onCreate, so it always points at the
     * most recently created instance.
     */
    public static Handler handler;
    boolean startUpflag = false;
    AlertDialog alertDialog;
    AlertDialog dialog = null;
    private ToolBar toolBar;
    private Button floatButton;
    SharedPreferences prefs;
    /**
     * Created in onCreate and stopped in onDestroy. The static helpers add their requests to this
     * queue.
     */
    public static RequestQueue requestQueue;

    private BroadcastReceiver receiver;
    BitmapLoader imageLoader;
    private RelativeLayout rootLayout;
    private int appFlag;
    private Timer refreshTimer;
    public static CustomStorkeView cityView;

    /**
     * Only setAdShown sets this, and no shown code resets it.
     */
    static boolean adShown = false;
    /**
     * Set true in onCreate and onResume, and false in onPause and onStop.
     */
    public static boolean visible = true;
    Bitmap background;
    Bitmap[] frames;

    ImageView adImage;
    String pageUrl = null;
    String apkFileName;

    /**
     * Evaluated at construction. It selects the background, top logo, fragment class and whether
     * onResume starts the refresh timer.
     */
    private final boolean isApp1 = FeimaorApplication.getInstance().getAppTag()
            .equals("app1");

    static void setAdShown() {
        adShown = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scan_layout);
        visible = true;
        // These prefs hold the "date" key that showDailyNotice compares with the server date.
        prefs = getSharedPreferences("myDate", Context.MODE_PRIVATE);
        // Each onCreate builds a fresh queue and overwrites the shared static one.
        requestQueue = NetworkUtil.newRequestQueue(this);
        imageLoader = FeimaorApplication.getInstance().getImageLoader();

        // Passes this instance to the object returned by getCurrentActivity(), which onClick later
        // forwards add and float-button clicks to.
        FeimaorApplication.getInstance().getCurrentActivity().setScanActivity(this);
        appFlag = FeimaorApplication.getStatusBarHeight(this);

        rootLayout = (RelativeLayout) findViewById(R.id.main_root_layout);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
        int resid = isApp1 ? R.drawable.background : R.drawable.widget_scan_background;

        // Prefers the loader's bitmap and falls back to the plain resource when the loader returns
        // null.
        background = imageLoader.getBitmap(resid);
        if (background != null) {
            rootLayout.setBackgroundDrawable(new BitmapDrawable(background));
        } else {
            rootLayout.setBackgroundResource(resid);
        }
        RelativeLayout topMenu = (RelativeLayout) findViewById(R.id.top_menu);
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(screenWidth,
                (int) (45 * density));
        topMenu.setLayoutParams(topParams);
        int bgresid = isApp1 ? R.drawable.top_logo_combine : R.drawable.widget_toplogo_enter;
        // If loading or wrapping the logo bitmap throws, the resource is applied directly instead.
        try {
            Bitmap bbn = imageLoader.getBitmap(bgresid);
            Drawable drawable = new BitmapDrawable(bbn);
            topMenu.setBackgroundDrawable(drawable);
        } catch (Exception e) {
            topMenu.setBackgroundResource(bgresid);
        }

        LinearLayout cityPicker = (LinearLayout) findViewById(R.id.cityPicker);
        cityView = (CustomStorkeView) findViewById(R.id.city_name);
        // Only for page indexes 213 and 212 does the label show the saved "curCity" from the
        // "settings" prefs; otherwise the layout's own text stays.
        if (FeimaorApplication.getInstance().getPageIndex() == 213 ||
                FeimaorApplication.getInstance().getPageIndex() == 212) {
            String cityName = getSharedPreferences("settings", Context.MODE_PRIVATE)
                    .getString("curCity", getString(R.string.empty));
            cityView.setText(cityName);
        }
        cityPicker.setOnClickListener(this);

        // 设置窗口高
        int navigationBarHeight = 0;
        // Bands include their lower bound and exclude their upper bound, and the values are raw
        // pixels that are not scaled by density. For example, a width of 480 gives 90 and a width
        // of 720 gives 132.
        if (screenWidth >= 240 && screenWidth < 320) {
            navigationBarHeight = 48;
        } else if (screenWidth >= 320 && screenWidth < 480) {
            navigationBarHeight = 59;
        } else if (screenWidth >= 480 && screenWidth < 720) {
            navigationBarHeight = 90;
        } else if (screenWidth >= 720) {
            navigationBarHeight = 132;
        } else if (screenHeight >= 1080) {
            navigationBarHeight = 219;
        }

        toolBar = (ToolBar) findViewById(R.id.toolbar);

        RelativeLayout showLayout = (RelativeLayout) findViewById(R.id.fragment_layout);
        // Height is the screen minus the 45dp top menu minus the bar height, and the top margin
        // keeps it below the menu. Example: a 720x1280 screen at density 2 gives 1280 - 90 - 132 =
        // 1058 px, with a 90 px margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth,
                (int) (screenHeight - 45 * density - navigationBarHeight));
        params.setMargins(0, (int) (45 * density), 0, 0);
        showLayout.setLayoutParams(params);

        floatButton = (Button) findViewById(R.id.float_button);
        floatButton.setOnClickListener(this);
        // Width is a fixed fraction of the screen: 720 / 9.6 = 75 px, with the button spanning
        // full height on the right edge.
        RelativeLayout.LayoutParams floatParams = new RelativeLayout.LayoutParams((int) (screenWidth / 9.6),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        floatParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        floatButton.setLayoutParams(floatParams);

        adImage = (ImageView) findViewById(R.id.menu_ad);
        adImage.setOnClickListener(this);
        // The spec is parsed into width and height, but once the application reports isInitialized
        // the fixed size 90x150 is used instead. Both are scaled against a 640 px reference width,
        // so on a 720 px screen the factor 1.125 yields 101x168 after truncation.
        if (FeimaorApplication.getInstance().getSession() != null) {
            String spec = FeimaorApplication.getInstance().getSession().getAdImageSize();
            if (!TextUtils.isEmpty(spec)) {
                int[] dimension = ImageSizeUtils.parseSize(spec);
                int width = dimension[0];
                int height = dimension[1];
                if (FeimaorApplication.getInstance().isInitialized()) {
                    width = 90;
                    height = 150;
                }

                float scale = screenWidth / 640f;
                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                        (int) (width * scale), (int) (height * scale));
                adImage.setLayoutParams(adParams);
            }
        }

        // Subtracts 352.63dp of fixed chrome plus the bar height. At density 2 on 720x1280 this
        // gives 1280 - 705.26 - 132 = 442.74, truncated to 442.
        listHeight = (int) (screenHeight - 57 * density - 33.3 * density -
                40 * density - 222.33 * density - navigationBarHeight);
        ((Button) findViewById(R.id.add)).setOnClickListener(this);

        // commit() only schedules the transaction, so the fragment's views are not attached yet
        // when the handler is created below.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_layout, isApp1 ? new FMScan_Fragment_app1()
                : new FMScan_Fragment_app2());
        transaction.commit();
        handler = new ScanHandler(this);
    }

    /**
     * The ad view is looked up again because onPause drops the reference for non-app1 builds. Its
     * sizing repeats onCreate's, and the timer part runs only when a session exists.
     */
    final void scheduleRefresh() {
        adImage = (ImageView) findViewById(R.id.menu_ad);
        adImage.setOnClickListener(this);
        if (FeimaorApplication.getInstance().getSession() != null) {
            String spec = FeimaorApplication.getInstance().getSession().getAdImageSize();
            if (!TextUtils.isEmpty(spec)) {
                int[] dimension = ImageSizeUtils.parseSize(spec);
                int width = dimension[0];
                int height = dimension[1];
                if (FeimaorApplication.getInstance().isInitialized()) {
                    width = 90;
                    height = 150;
                }

                float scale = screenWidth / 640f;
                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                        (int) (width * scale), (int) (height * scale));
                adImage.setLayoutParams(adParams);
            }

            // 设置自动刷新定时器
            Log.e("OhMyGod", "activity 执行");
            // For app1 the timer is skipped when the main activity was restored from state or the
            // app1 fragment reports busy. Short-circuiting means the fragment cast is evaluated
            // only for app1.
            if (!(isApp1 && (FMMainActivity.restoredFromState || ((FMScan_Fragment_app1)
                    getSupportFragmentManager().findFragmentById(R.id.fragment_layout)).isBusy()))) {
                int autoRefreshInterval = FeimaorApplication.getInstance()
                        .getSession().getRefreshInterval();
                // An interval of zero or less starts nothing and leaves any existing timer alone.
                if (autoRefreshInterval > 0) {
                    // Cancelling the previous timer keeps repeated resumes from stacking several
                    // timers.
                    if (refreshTimer != null) {
                        refreshTimer.cancel();
                        refreshTimer.purge();
                        refreshTimer = null;
                    }
                    refreshTimer = new Timer();
                    RefreshTask task = new RefreshTask(this);
                    // The interval serves as both initial delay and period: 30000 fires first
                    // after 30 s, then every 30 s, on the Timer's own background thread.
                    refreshTimer.schedule(task, autoRefreshInterval,
                            autoRefreshInterval);
                }
            }
        }
    }
    final void showMessageDialog(String message) {
        // No dialog is created once the activity is finishing, so none is shown over a closing
        // window.
        if (!isFinishing()) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(message);
            dialog.setButton(getString(R.string.close), (DialogButtonListener) null);
            dialog.show();
        }
    }

    static boolean isPositive(int value) {
        return value > 0;
    }

    // 上传当前省份和城市（各取前两个字）
    static void modifyCity(FMScanActivity activity) {
        // Names shorter than two characters are sent unchanged. The request is queued only when
        // both province and city are non-empty, and the reply goes to ModifyCityListener.
        String province = FeimaorApplication.getInstance().getProvince();
        if (!TextUtils.isEmpty(province) && province.length() >= 2) {
            province = province.substring(0, 2);
        }
        String city = FeimaorApplication.getInstance().getCity();
        if (!TextUtils.isEmpty(city) && city.length() >= 2) {
            city = city.substring(0, 2);
        }
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
            String json = "{\"pname\":\"" + province + "\",\"cname\":\"" + city + "\"}";
            JSONObject body = null;
            try {
                body = new JSONObject(json);
            } catch (JSONException e) {
            }
            JsonPostRequest request = new JsonPostRequest(1,
                    NetworkUtil.buildUrl(activity, "modifyCity", FeimaorApplication.getInstance().getUtil()), body,
                    new ModifyCityListener(activity));
            request.prepare();
            requestQueue.add(request);
        }
    }

    // 每天只弹出一次通知对话框
    static void showDailyNotice(FMScanActivity activity) {
        // Today is taken as the server-time text before its first space. A missing or different
        // stored "date" triggers the notice.
        String today = FeimaorApplication.getInstance().getServerTime().split(" ")[0];
        if (activity.prefs.getString("date", "").equals("") || !activity.prefs.getString("date", "").equals(today)) {
            activity.dialog = new AlertDialog.Builder(activity).create();
            activity.dialog.setCancelable(false);
            Window window = activity.dialog.getWindow();
            NoticeView noticeView = new NoticeView(activity);
            View view = noticeView.getView();
            // Nothing is shown and no date is stored without a session notice, so a later call
            // checks again.
            if (FeimaorApplication.getInstance().getSession().getNotice() != null) {
                String text = FeimaorApplication.getInstance().getSession().getNotice().getText();
                String imageUrl = FeimaorApplication.getInstance().getSession().getNotice().getImageUrl();
                activity.pageUrl = FeimaorApplication.getInstance().getSession().getNotice().getPageUrl();
                NoticeView.setContent(text);
                activity.dialog.show();
                // The date is recorded only once the dialog is actually showing, which limits the
                // notice to once per server date.
                if (activity.dialog.isShowing()) {
                    SharedPreferences.Editor editor = activity.prefs.edit();
                    editor.putString("date", FeimaorApplication.getInstance().getServerTime().split(" ")[0]);
                    editor.commit();
                }
                // The content is set after show(), at 90% of the width and half of the height. On
                // a 720 px width, integer division gives 72 * 9 = 648.
                window.setContentView(view,
                        new FrameLayout.LayoutParams(activity.metrics.widthPixels / 10 * 9,
                                activity.metrics.heightPixels / 2, Gravity.CENTER));
                // Views 5, 6 and 7 are looked up by numeric id inside the window content that was
                // just set from the notice view.
                TextView goButton = (TextView) window.findViewById(5);
                goButton.setText("\t\t前往\t\t");
                goButton.setOnClickListener(new NoticeGoListener(activity));
                ImageView noticeImage = (ImageView) window.findViewById(6);
                // The placeholder stays until the BitmapRequest finishes and NoticeImageListener
                // receives the bitmap for this image view.
                noticeImage.setImageResource(R.drawable.default_image);
                BitmapRequest imageRequest = new BitmapRequest(imageUrl,
                        new NoticeImageListener(activity, noticeImage), 0, 0, null);
                requestQueue.add(imageRequest);
                ((ImageView) window.findViewById(7)).setOnClickListener(new NoticeCloseListener(activity));
            }
        }
    }

    // 弹出安装包下载对话框，文件名为下载地址的 MD5
    static void showDownloadDialog(FMScanActivity activity, String url) {
        // Because the name derives from the URL alone, the same URL always maps to the same file
        // under the download path.
        activity.apkFileName = FeimaorApplication.getInstance().getUtil().getMD5Str(url) + ".apk";
        if (activity.apkFileName.contains(".apk")) {
            DownloadDialog.create(activity, url, "application/vnd.android.package-archive",
                    FeimaorApplication.getInstance().getDownloadPath() + File.separator
                            + activity.apkFileName).show();
        }
    }

    final void showCityPopup() {
        String locationCity = FeimaorApplication.getInstance().getGps();
        // The popup sits 182dp above the bottom when a GPS city is known and 152dp otherwise. At
        // density 2 on a 1280 px screen, that is 916 or 976.
        int popupHeight = (int) (screenHeight - 182 * density);
        if (TextUtils.isEmpty(locationCity)) {
            popupHeight = (int) (screenHeight - 152 * density);
        }

        CityPopup cityPopup = new CityPopup(this, locationCity, 33);
        cityPopup.showAtLocation(findViewById(R.id.fragment_layout), Gravity.TOP, 0,
                popupHeight);
        cityPopup.setListener(new PopupListener(this));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.add:
                FeimaorApplication.getInstance().getCurrentActivity().onAddButtonClick();
                break;
            case R.id.cityPicker:
                // Page index 213 only shows a cancelled message, and 212 asks for confirmation
                // through ConfirmClickListener. Every other index opens the city popup.
                if (FeimaorApplication.getInstance().getPageIndex() == 213) {
                    showMessageDialog(getString(R.string.cancelled));
                } else if (FeimaorApplication.getInstance().getPageIndex() == 212) {
                    MessageDialog messageDialog = new MessageDialog(this);
                    messageDialog.setMessage(getString(R.string.choose_city_msg));
                    messageDialog.setButton(getString(R.string.confirm), new ConfirmClickListener(this));
                    messageDialog.setButton(getString(R.string.close), (DialogClickListener) null);
                    messageDialog.show();
                } else {
                    showCityPopup();
                }

                break;
            case R.id.menu_ad:
                // With no session both strings stay empty, so the click always opens
                // FMHolidayActivity.
                String topMenuImageStr = "";
                if (FeimaorApplication.getInstance().getSession() != null)
                    topMenuImageStr = FeimaorApplication.getInstance().getSession().getTopMenuImage();
                String topMenuImageFlag = "";
                if (FeimaorApplication.getInstance().getSession() != null)
                    topMenuImageFlag = FeimaorApplication.getInstance().getSession().getTopMenuImageFlag();
                if (!TextUtils.isEmpty(topMenuImageStr) && topMenuImageStr.length() > 6) {
                    topMenuImageStr = topMenuImageStr.substring(0, 6);
                }

                // The four static calls on a_2 run only when a top menu image is set, its flag is
                // empty and the tag is "app1".
                if (!TextUtils.isEmpty(topMenuImageStr) && TextUtils.isEmpty(topMenuImageFlag) &&
                        FeimaorApplication.getInstance().getAppTag().equals("app1")) {
                    com.qihoo.gamead.a_2.a(this);
                    com.qihoo.gamead.a_2.b(this);
                    com.qihoo.gamead.a_2.a();
                    com.qihoo.gamead.a_2.c(this);
                } else {
                    startActivity(new Intent(this, FMHolidayActivity.class));
                }
                break;

            case R.id.float_button:
                FeimaorApplication.getInstance().getCurrentActivity().onFloatButtonClick();
                break;
            default:
                break;
        }
    }

    public final void hideButton() {
        // GONE also removes the button from layout, whereas INVISIBLE would keep its space.
        floatButton.setVisibility(View.GONE);
    }

    public final void showButton() {
        floatButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field keeps pointing at this stopped queue until the next onCreate replaces
        // it.
        requestQueue.stop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        // A new receiver is registered on each start and released in onStop, so these broadcasts
        // arrive only while the activity is started.
        intentFilter.addAction("com.albetra.feimaor");
        receiver = new ScanReceiver(this);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        visible = false;
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        // Only non-app1 builds start the refresh timer on resume.
        if (!isApp1) {
            scheduleRefresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
        // Cancelling here stops RefreshTask from firing while the screen is not in the foreground.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
        // The ad image is made visible before pausing. For non-app1 builds the reference is then
        // dropped, and scheduleRefresh looks it up again on resume.
        adImage.setVisibility(View.VISIBLE);
        if (!isApp1) {
            adImage = null;
        }
    }
}
