/*
 * Hosts the app's tabs in one activity group: the bottom bar's state picks which tab activity the
 * local activity manager runs, and that activity's window fills the content layout. At creation it
 * starts the location service, asks it for a fix by sticky broadcast, and registers a connectivity
 * receiver whose callbacks queue device-info requests. The server's start-info reply is parsed in
 * handleStartInfo, cached to a file, stored on the application and announced to the home tab's
 * handler. The static messageHandler, the request queue and the application singleton are the
 * state shared with the tabs and LocationService.
 */
package com.albetra;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.dow.android.DOW;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.image.BitmapHelper;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.android.Mobi.fmutils.request.TimedRequest;
import com.bb.dd.BeiduoPlatform;
import com.cy.cy.AdSdkManager;
import com.cy.cy.os.AppInitializer;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.Location;
import com.albetra.entity.ProvinceCityEntity;
import com.albetra.entity.ProvinceEntity;
import com.albetra.entity.ProvinceListEntity;
import com.albetra.entity.StartEntity;
import com.albetra.forum.ForumActivity;
import com.albetra.home.HomeActivity;
import com.albetra.mine.MineActivity;
import com.albetra.skin.ThemeManager;
import com.albetra.util.FileUtils;
import com.albetra.util.LocalDataCache;
import com.albetra.view.BottomView;
import com.albetra.view.CustomDialog;
import com.albetra.welfare.WelfareActivity;
import com.mobiqfeib.DevInit;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

public class FmTmActivityGroup extends ActivityGroup implements Observer {

    final static String TAG = FmTmActivityGroup.class.getSimpleName();
    /**
     * Static so LocationService can post results to the group; null until createHandler runs in
     * onCreate, which is why senders check it before use.
     */
    public static Handler messageHandler;
    BottomView bottomView;
    /**
     * Tab shown by the bar: 1 home, 2 forum, 4 welfare, 5 mine, as mapped in restoreTabState;
     * saved under bottomViewState and restored on re-creation.
     */
    int bottomState;
    private RelativeLayout contentLayout;
    private ConnectivityReceiver connectivityReceiver;
    private BitmapHelper sessionStore;
    /**
     * Created in onCreate and stopped in onDestroy; every server request built by this class is
     * added to it.
     */
    RequestQueue requestQueue;
    /**
     * When true, onResume clears it and sends one fresh location request.
     */
    boolean locationPending = false;
    /**
     * Set while the server answers start info with code 4, cleared by a code-0 reply.
     */
    boolean serverBusy = false;
    /**
     * Time of the last Back press that showed the exit toast; starting at 0 means the first press
     * always shows the toast.
     */
    private long lastBackPressTime = 0;
    /**
     * A fresh start-info reply triggers uploadStartInfo only while this is false; kept across
     * re-creation through the saved state.
     */
    boolean startInfoUploaded = false;
    int tabIndex = 0;
    /**
     * Limits the cache fallback in handleStartInfo to one read per group instance, so an empty
     * cache file cannot cause repeated recursion.
     */
    private int cityRetryCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fm_tm_activity_group);
        FmTmApplication.getInstance().addActivity(this);
        // Registering with the theme manager routes skin changes and message-flag updates to
        // update().
        ThemeManager.getInstance().addObserver(this);
        FmTmApplication.getInstance().setActivityGroup(this);
        // The service is started before the location broadcast is sent; the broadcast is sticky,
        // so its receiver still gets it if it registers later.
        startLocationService();
        // After re-creation the upload flag and the start entity are taken from the saved state
        // before any request is made.
        if (null != savedInstanceState) { 
            startInfoUploaded = savedInstanceState
                    .getBoolean("startInfoHasUpload"); //恢复启动信息的上传标记位
            StartEntity startEntity = (StartEntity) savedInstanceState
                    .getSerializable("startEntity");
            FmTmApplication.getInstance().setStartInfo(startEntity);
        }
        contentLayout = (RelativeLayout) findViewById(R.id.group_main_view);
        sessionStore = FmTmApplication.getInstance().getBitmapCache();
        // The queue must exist before the connectivity receiver is registered, because that
        // receiver's onReceive adds requests to it.
        requestQueue = RequestFactory.newRequestQueue(this);
        registerConnectivityReceiver();
        // Created before the location request so LocationService can reach messageHandler when it
        // reports its result.
        createHandler();
        //设备支持GPS但未开启时，显示设置GPS的对话框
        promptGpsIfNeeded();
        //请求地理位置信息
        sendLocationRequest();
        initBottomView(savedInstanceState);// 底部菜单
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // The app kind chooses the SDK keys: "app1" uses the first set, any other value the app2
        // set.
        if (FmTmApplication.getInstance().getAppKind().equals("app1")){
            AdSdkManager.getInstance(this).init(getString(R.string.youmi_APPID),getString(R.string.youmi_secret),false);
            DevInit.initGoogleContext(this, getString(R.string.dl_APPID));
            BeiduoPlatform.setAppId(this, "BEIDUO_APP_ID_1","");
        }else{
            AdSdkManager.getInstance(this).init(getString(R.string.youmi_app2_ID),getString(R.string.youmi_app2_secret),false);
            DevInit.initGoogleContext(this, getString(R.string.dl_app2_ID));
            BeiduoPlatform.setAppId(this, "BEIDUO_APP_ID_2","");
        }

        AppInitializer.getInstance(this).init();
        DOW.getInstance(this).init();

    }


    private void startLocationService() {
        Intent intent = new Intent(FmTmApplication.getInstance(), LocationService.class);
        startService(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the tab, the start entity and each tab's cached string under its own key;
        // restoreTabState reads the same keys into the recreated tab's intent extras.
        super.onSaveInstanceState(outState);
        outState.putBoolean("startInfoHasUpload", startInfoUploaded);
        outState.putInt("bottomViewState", bottomState);
        outState.putSerializable("startEntity",
                FmTmApplication.getInstance().getStartInfo());
        outState.putString("HomeActivityRecommendList", FmTmApplication
                .getInstance().getStringValue("HomeActivityRecommendList"));
        outState.putString("ForumActivity",
                FmTmApplication.getInstance().getStringValue("ForumActivity"));
        outState.putString("WelfareActivity",
                FmTmApplication.getInstance().getStringValue("WelfareActivity"));
        outState.putString("MineActivity",
                FmTmApplication.getInstance().getStringValue("MineActivity"));
    }

    /**
     * 发送获取位置信息请求
     */
    public void sendLocationRequest() {
        Intent intent = new Intent();
        intent.setAction("com.albetra.feimaor.LOCATION");
        // Action 2001 makes LocationService start locating; from 102 routes its result to
        // messageHandler as message 100 when a city is known, 101 otherwise.
        intent.putExtra("location_action", 2001);
        intent.putExtra("from", 102);
        sendStickyBroadcast(intent);
    }

    /**
     * A skin change re-skins the bottom bar; a Boolean from MsgCheckCallback sets its red dot.
     */
    @Override
    public void update(Observable observable, Object data) {
        // A Boolean is handed to postRefresh, which runs the redraw through messageHandler; any
        // other notification re-skins the bar.
        if (data instanceof Boolean) {
            postRefresh((Boolean) data);
        } else {
            bottomView.setSkin();
        }
    }


    /**
     * On each connectivity change it stores 211 in the application's version code when mobile or
     * Wi-Fi is connected and 213 otherwise, then either queues a device-info request or tells the
     * home tab to refresh.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int netType;
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connectivityManager) {
                NetworkInfo mobNetInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                // Starts from 213 and upgrades to 211 if either network reports connected; for
                // example Wi-Fi connected with mobile data off gives 211.
                if (null == mobNetInfo && null == wifiNetInfo) {
                    // 没有网络
                    FmTmApplication.getInstance().setVersionCode(213);
                } else {
                    // 其他网络连接状态
                    FmTmApplication.getInstance().setVersionCode(213);
                    if (null != mobNetInfo && mobNetInfo.isConnected()) {
                        FmTmApplication.getInstance().setVersionCode(211);
                    }
                    if (null != wifiNetInfo && wifiNetInfo.isConnected()) {
                        FmTmApplication.getInstance().setVersionCode(211);
                    }
                }
            } else {
                // 处于没有网络状态
                FmTmApplication.getInstance().setVersionCode(213);
            }

            netType = FmTmApplication.getInstance().getVersionCode();
            // 网络状态发生变化
            if (211 == netType) {
                StartEntity startEntity = FmTmApplication.getInstance()
                        .getStartInfo();
                // When connected, a new request is needed only if there is no start entity yet or
                // it came from the file cache; otherwise the home handler just gets message 1.
                if (null == startEntity
                        || (null != startEntity && startEntity.isFromCache())) {
                    // 没有启动信息或信息来自缓存时，重新请求
                    reportDeviceInfo();
                } else {
                    if (null != HomeActivity.handler) {
                        Message msg = HomeActivity.handler.obtainMessage(1);
                        msg.sendToTarget();
                    }
                }
            } else {
                // Without a connection the device-info request is queued as well.
                reportDeviceInfo();
            }
        }
    }

    private void registerConnectivityReceiver() {
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }

    /**
     * On re-creation it restores start info, the tab state and that tab's saved data; on first
     * start it sets state 1 and shows the home tab. The tab listener is attached in both cases.
     */
    private void initBottomView(Bundle savedInstanceState) {
        bottomView = (BottomView) findViewById(R.id.group_bottom_view);
        if (null != savedInstanceState) {
            FmTmApplication.getInstance().setStartInfo(
                    (StartEntity) savedInstanceState
                            .getSerializable("startEntity"));
            bottomState = savedInstanceState.getInt("bottomViewState");
            bottomView.setState(bottomState);

            // 活动内部iActivity可能因为销毁而丢失的数据，在这里恢复
            restoreTabState(savedInstanceState);

        } else {
            bottomState = 1;
            switchTo(HomeActivity.class);
        }

        bottomView.setOnStateChangeListener(new BottomTabListener(this));
    }

    /**
     * 重建活动iActivity可能销毁而丢失的数据
     *
     * @param savedInstanceState
     */
    private void restoreTabState(Bundle savedInstanceState) {
        Intent intent;
        String activityName = null;
        switch (bottomState) {
            case 2:
                activityName = ForumActivity.class.getName();
                intent = new Intent(this, ForumActivity.class);
                intent.putExtra("ForumActivity", savedInstanceState
                        .getString("ForumActivity"));
                break;
            case 3:
                intent = null;
                break;
            case 1:
                activityName = HomeActivity.class.getName();
                intent = new Intent(this, HomeActivity.class);
                FmTmApplication.getInstance().setEnabled(false);
                intent.putExtra("HomeActivityRecommendList",
                        savedInstanceState
                                .getString("HomeActivityRecommendList"));
                break;
            case 5:
                activityName = MineActivity.class.getName();
                intent = new Intent(this, MineActivity.class);
                intent.putExtra("MineActivity",
                        savedInstanceState.getString("MineActivity"));
                break;
            case 4:
                activityName = WelfareActivity.class.getName();
                intent = new Intent(this, WelfareActivity.class);
                intent.putExtra("WelfareActivity",
                        savedInstanceState
                                .getString("WelfareActivity"));
                break;
            default:
                intent = null;
                break;
        }
        showActivity(activityName, intent);
    }

    void switchTo(Class<?> clazz) {
        switchToActivity(this, clazz);
    }

    /**
     * The class name doubles as the local activity id, so each tab class has at most one kept
     * instance that later calls bring back.
     */
    public void switchToActivity(Context parent, Class<?> clazz) {
        Intent intent = new Intent(parent, clazz);
        String clsName = clazz.getName();
        showActivity(clsName, intent);

    }

    /**
     * Keeps the field and the bar's drawn state in step; it does not change the shown activity, so
     * callers pair it with switchToActivity as onActivityResult does.
     */
    public void setBottomState(int state) {
        bottomState = state;
        bottomView.setState(bottomState);
    }

    private void showActivity(String activityName, Intent intent) {
        //我的和福利页面每次都重建; the other tabs' activities are kept, and startActivity brings the
        // kept one back (resumed, with its window) and pauses the one shown before
        getLocalActivityManager().destroyActivity(MineActivity.class.getName(), true);
        getLocalActivityManager().destroyActivity(WelfareActivity.class.getName(), true);
        View v = getLocalActivityManager().startActivity(activityName,
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).getDecorView();
        // Only the newly started window's decor view remains in the content layout.
        contentLayout.removeAllViews();
        contentLayout.addView(v);
        v.requestFocus();
    }

    private void createHandler() {
        messageHandler = new MessageHandler(this);
    }

    /**
     * Matches the located province and city against the in-memory province list and posts the
     * resulting cityId. cityId stays -1 when there is no helper, when the list is not loaded yet,
     * or when nothing matches. Nothing is posted when either name is empty.
     */
    public void updateCityCode() {
        Location location = FmTmApplication.getInstance().getLocation();
        String provinceName = location.getProvince();
        String cityName = location.getCity();
        int cityId = -1;

        if (!TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName)) {
            // Only the first two characters are compared, e.g. "广东省" becomes "广东" and then matches
            // any province name containing it.
            if (provinceName.length() >= 2)
                provinceName = provinceName.substring(0, 2);
            if (cityName.length() >= 2)
                cityName = cityName.substring(0, 2);

            LocalDataCache appHelper = FmTmApplication.getInstance().getAppHelper();
            if (null != appHelper) {
                // 1. 判断是否有数据文件
                if (!appHelper.hasCityFile()) {
                    appHelper.copyCityFromAssets();
                }
                // 2.检查内存中是否存在相关数据
                ProvinceListEntity provinceListEntity = FmTmApplication
                        .getInstance().getProvinceList();
                // When the list is missing, loading is only started here; this call still posts
                // cityId -1.
                if (null == provinceListEntity) {
                    // 3.没有数据则加载城市数据
                    appHelper.loadCityInfo();
                } else {
                    // 4.根据用户所在地省市获取cityId
                    List<ProvinceEntity> provinceList = provinceListEntity
                            .getProvinceList();
                    int currentProvinceIndex = -1;
                    int currentCityIndex = -1;
                    // Every province containing the prefix is scanned and every matching city
                    // overwrites cityId, so the last match in list order wins.
                    for (int i = 0; i < provinceList.size(); i++) {
                        String thisCityName = provinceList.get(i).getName();
                        if (thisCityName.contains(provinceName)) {
                            currentProvinceIndex = i;
                            List<ProvinceCityEntity> cityList = provinceList.get(
                                    currentProvinceIndex).getCityList();
                            for (int j = 0; j < cityList.size(); j++) {
                                if (cityList.get(j).getCity().contains(cityName)) {
                                    currentCityIndex = j;
                                    int tempCityId = cityList
                                            .get(currentCityIndex).getCityId();
                                    cityId = tempCityId;
                                }
                            }
                        }
                    }
                }
            }
            postCityUpdate(provinceName, cityName, cityId);
        }

    }

    /**
     * Builds the JSON body by hand, e.g. cityId 5, "广东", "深圳" give
     * {"cityId":5,"pname":"广东","cname":"深圳"}; cname takes the province value only when that is
     * empty. The request is cached and its reply goes to CityInfoCallback.
     */
    private void postCityUpdate(String provinceName, String cityName, int cityId) {
        StringBuilder builder = new StringBuilder("{\"cityId\":");
        builder.append(cityId).append(",\"pname\":\"").append(provinceName)
                .append("\",\"cname\":\"")
                .append(provinceName.equals("") ? provinceName : cityName)
                .append("\"}");
        JsonPostRequest modifyCityRequest = new JsonPostRequest(RequestFactory.buildUrl(this,
                "modifyCity", FmTmApplication.getInstance()
                .getFmUtil()), builder.toString(), new CityInfoCallback(this));
        modifyCityRequest.setShouldCache(true);
        requestQueue.add(modifyCityRequest);
    }

    void showMessage(String message) {
        // Can be called from any thread; the runnable is executed on the UI thread.
        runOnUiThread(new ShowMessageRunnable(this, message));
    }

    /**
     * 设备支持GPS但未开启，且首次启动时，提示用户打开GPS
     */
    private void promptGpsIfNeeded() {
        if (hasGpsProvider(getApplicationContext())) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                SharedPreferences sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
                String previousAddress = sharedPreferences.getString("gps", "");
                // An empty "gps" setting marks the first launch; storing the default city string
                // right away means the dialog shows at most once, and LocationService later
                // overwrites the value with the located address.
                if (TextUtils.isEmpty(previousAddress)) {
                    //第一次安装应用
                    //记录一个值，默认是北京
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("gps", getString(R.string.beijing));
                    editor.commit();
                    //提示用户
                    CustomDialog dialog = new CustomDialog(this);
                    String message = String.format(getResources().getString(R.string.open_gps), FmTmApplication.getInstance().getAppName());
                    dialog.setMessage(message);
                    dialog.setRightButton(getString(R.string.set), new OpenLocationSettingsListener(this));
                    dialog.setLeftButton(getString(R.string.cancel), null);
                    dialog.show();
                }

            }
        }
    }

    /**
     * 查找设备是否支持GPS定位方式
     */
    private boolean hasGpsProvider(Context context) {
        // Returns false when the location manager or its provider list is unavailable.
        boolean result = false;
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (null != locationManager) {
            List<String> providers = locationManager.getAllProviders();
            if (null != providers) {
                result = providers.contains(LocationManager.GPS_PROVIDER);
            }
        }
        return result;
    }

    public void reportDeviceInfo() {
        Log.e("", "httpPost");
        // Body carries the channel, the device model and the screen as width*height, e.g.
        // 1080*1920; the reply goes to ActivityInfoCallback.
        StringBuilder entityBuilder = new StringBuilder();
        entityBuilder.append("");
        entityBuilder.append(FmTmApplication.getInstance().getChannelName());
        entityBuilder.append("\",\"model\":\"");
        entityBuilder.append(android.os.Build.MODEL);
        entityBuilder.append("\",\"screen\":\"");
        entityBuilder.append(FmTmApplication.getInstance().getScreenWidth());
        entityBuilder.append("*");
        entityBuilder.append(FmTmApplication.getInstance().getScreenHeight());
        entityBuilder.append("\"}");
        TimedRequest request = new TimedRequest(this, "", entityBuilder.toString(),
                FmTmApplication.getInstance().getFmUtil(), 100,
                new ActivityInfoCallback(this));
        request.setTag("start");//设置标记
        //设置不重复提交的时间期限，在此期限内队列中存在相同的请求就不会提交
        request.setNoRepeatPeriod(TimeUnit.DAYS, 2000);
        requestQueue.add(request);
    }

    /**
     * 处理启动信息
     */
    void handleStartInfo(String strResponse, boolean isFromCache) {
        //确保可以获得数据
        if (TextUtils.isEmpty(strResponse)) {
            // An empty reply while the code is 211 and no start entity exists falls back once to
            // the file saved by an earlier successful reply, parsed as cached data; cityRetryCount
            // blocks a second read, so an empty file ends at the return.
            if (FmTmApplication.getInstance().getVersionCode() == 211) {//有网络但还没有启动信息时，读取一次缓存
                if (FmTmApplication.getInstance().getStartInfo() == null && cityRetryCount < 1) {
                    cityRetryCount = 1;
                    handleStartInfo(FileUtils.readFileString("FmTmActivityGroup"), true);
                }
            }
            return;
        }
        // The resCode picks the branch: 0 success, 99 a client-data error shown on the UI thread,
        // 4 marks the server busy, and every nonzero code other than 99 sends message 2 to the
        // home handler.
        BaseEntity<StartEntity> baseEntity = JSON.parseObject(strResponse,
                new StartEntityTypeReference(this));
        final int resCode = baseEntity.getResCode();
        StartEntity startEntity = null;
        if (0 == resCode) {
            serverBusy = false;
            // Only successful replies are written to the cache file; a reply read from the cache
            // rewrites the same content.
            FileUtils.writeToFile("FmTmActivityGroup", strResponse);
            startEntity = baseEntity.getResContent();
            startEntity.setFromCache(isFromCache);
            // Device info is uploaded only for a fresh reply whose user info has addDeviceInfo
            // equal to 1.
            if (!isFromCache) {
                if (null != startEntity.getUserInfo()
                        && 1 == startEntity.getUserInfo().getAddDeviceInfo()) {
                    uploadDeviceInfo();
                }
            }
            // The entity is stored before message 1 reaches the home handler, so the home tab can
            // read it when handling that message.
            FmTmApplication.getInstance().setStartInfo(startEntity);
            if (null != HomeActivity.handler) {
                Message msg = HomeActivity.handler.obtainMessage(1);
                msg.sendToTarget();
            }
            // The city id is saved on a new thread, off the thread that delivered the reply.
            new Thread(new SaveCityIdRunnable(this, startEntity)).start();
            // Start info is uploaded only for a fresh reply and only while the upload flag is
            // false.
            if (!isFromCache && !startInfoUploaded) {
                uploadStartInfo();
            }
        } else if (99 == resCode) {
            runOnUiThread(new ClientDataErrorRunnable(this));
        } else {
            if (4 == resCode) {
                if (!serverBusy) {
                    serverBusy = true;
                }
                Log.e("", "rescode==4");
                if (null != HomeActivity.handler) {
                    Message msg = HomeActivity.handler.obtainMessage(2);
                    msg.sendToTarget();
                }
            } else {
                if (null != HomeActivity.handler) {
                    Message msg = HomeActivity.handler.obtainMessage(2);
                    msg.sendToTarget();
                }
            }
        }
    }

    private void uploadStartInfo() {
        // Body holds two Base64 parameters from the fm util, the second under startpara2; the body
        // length is passed to TimedRequest, and the request is cached and tagged "startInfo".
        StringBuilder entityBuilder = new StringBuilder();
        entityBuilder.append("");
        entityBuilder.append(FmTmApplication.getInstance().getFmUtil()
                .getBase64Param1());
        entityBuilder.append("\",\"startpara2\":\"");
        entityBuilder.append(FmTmApplication.getInstance().getFmUtil()
                .getBase64Param2());
        entityBuilder.append("\"}");
        TimedRequest request = new TimedRequest(this, "", entityBuilder.toString(),
                FmTmApplication.getInstance().getFmUtil(), entityBuilder.length(),
                new StartInfoCallback(this));
        request.setTag("startInfo");//设置标记
        request.setShouldCache(true);
        requestQueue.add(request);
    }

    private void uploadDeviceInfo() {
        // Posts the third Base64 parameter to the deviceInfo endpoint as a cached, tagged request
        // whose reply goes to DeviceInfoCallback.
        StringBuilder entityBuilder = new StringBuilder();
        entityBuilder.append("");
        entityBuilder.append(FmTmApplication.getInstance().getFmUtil()
                .getBase64Param3());
        entityBuilder.append("\"}");
        JsonPostRequest deviceInfoRequest = new JsonPostRequest(RequestFactory
                .buildUrl(this, "deviceInfo", FmTmApplication
                        .getInstance().getFmUtil()), entityBuilder.toString(),
                new DeviceInfoCallback(this));
        deviceInfoRequest.setTag("deviceInfo");//设置标记
        deviceInfoRequest.setShouldCache(true);
        requestQueue.add(deviceInfoRequest);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Message checking is skipped while tab 5 is shown.
        if (bottomView.getState() != 5) {
            FmTmApplication.getInstance().checkMessages();
        }
        JPushInterface.onResume(this);
        // The flag is cleared before sending so the pending request goes out only once.
        if (locationPending) {
            locationPending = false;
            sendLocationRequest();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the request queue, stops the location service and unregisters the connectivity
        // receiver before the superclass teardown.
        requestQueue.stop();

        FmTmApplication.getInstance().stopLocationService();
        if (null != connectivityReceiver) {
            unregisterReceiver(connectivityReceiver);
        }
        super.onDestroy();
    }


    /**
     * The hosted tab's window holds the focus and would take Back; the group handles it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return onKeyDown(event.getKeyCode(), event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two Back presses within 2000 ms exit: presses at 10000 and 11500 ms differ by 1500 and
        // exit, while 10000 and 12500 differ by 2500, so the second only shows the toast again and
        // becomes the new reference. Back is always consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long current = System.currentTimeMillis();
            if (current - lastBackPressTime > 2000) {
                lastBackPressTime = current;
                Toast.makeText(this, getString(R.string.reback_to_exit),
                        Toast.LENGTH_SHORT).show();
            } else {
                com.umeng.analytics.MobclickAgent.onEvent(this, "Exit");
                exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exitApp() {
        // Stops location, drops this group from the application's list and reports the kill to
        // analytics before ending the process; nothing runs after killProcess.
        FmTmApplication.getInstance().stopLocationService();
        FmTmApplication.getInstance().removeActivity(this);
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        am.restartPackage(getPackageName());
        com.umeng.analytics.MobclickAgent.onKillProcess(this);
        Process.killProcess(Process.myPid());
    }

    public void postRefresh(boolean isHomeFlag) {
        // Requires createHandler to have run, since messageHandler is null before that.
        messageHandler.post(new ShowStateRunnable(this, isHomeFlag));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 112 marks the welfare tab and switches to WelfareActivity; other results are
        // handled by the forum tab when it is current.
        if (resultCode == 112) {
            setBottomState(4);
            switchToActivity(this, WelfareActivity.class);
        } else {
            //当前是论坛页面时，交给它自己处理
            Activity active = getLocalActivityManager().getCurrentActivity();
            if (active instanceof ForumActivity) {
                ((ForumActivity) active).onActivityResult(requestCode, resultCode, data);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
