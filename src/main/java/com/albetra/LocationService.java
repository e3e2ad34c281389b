/*
 * Runs location lookups on request: a receiver for the LOCATION broadcast starts the client for
 * action 2001 and stops it for 2002. The listener stores each fix that has a city on the
 * application and in the "gps" setting, then stops. stopAndNotify sends message 100 if the
 * application holds a location with a city, else 101, to FmTmActivityGroup's handler for source
 * 102 or to ChangeCityActivity's handler for 103. Fixes without a city are counted, and the tenth
 * ends the run.
 */
package com.albetra;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.albetra.entity.Location;
import com.albetra.home.ChangeCityActivity;

public class LocationService extends Service {

    private LocationClient locationClient;
    private Action_Reciver actionReceiver;
    private LocationResultListener locationListener;
    /**
     * Fixes without a city since the last stop; reset in stopAndNotify.
     */
    private int retryCount = 0;
    /**
     * Set once a failed fix triggers requestLocation, so that call is made only once per run.
     */
    private boolean locating;
    private Handler handler = new LocationHandler(this);

    /**
     * Source from the last start request; it decides which handler stopAndNotify notifies.
     */
    private int sourceCode;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A sticky LOCATION broadcast sent before this registration is still delivered here.
        IntentFilter intentFilter = new IntentFilter("com.albetra.feimaor.LOCATION");
        actionReceiver = new Action_Reciver();
        registerReceiver(actionReceiver, intentFilter);
        locationClient = new LocationClient(getApplicationContext());
        locationListener = new LocationResultListener();
        locationClient.registerLocationListener(locationListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    public void startLocating(int from) {
        this.sourceCode = from;
        if (locationClient != null) {
            // Options are applied on each start: high accuracy with GPS, a 3000 ms scan span so
            // fixes repeat, a 60000 ms timeout, and address lookup, which supplies the city the
            // listener requires.
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(com.baidu.location.LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
            option.setOpenGps(true);
            option.setCoorType("");
            option.setScanSpan(3000);
            option.setTimeOut(60 * 1000);
            option.setIsNeedAddress(true);//可选，默认false，设置是否需要地址信息，默认不需要
            option.setProdName(FmTmApplication.getInstance().getAppName());//产品线名称
            locationClient.setLocOption(option);
            locationClient.start();
        }
    }

    public void stopAndNotify() {
        // Client state is reset only when a client exists; the notification below is sent either
        // way, based on the location the application already holds.
        if (locationClient != null) {
            locationClient.stop();
            locating = false;
            retryCount = 0;
        }

        // Any other source, including -1 from a broadcast without a from extra, notifies nobody.
        if (sourceCode == 102) {
            if (FmTmApplication.getInstance().getLocation() != null && !TextUtils.isEmpty(FmTmApplication.getInstance().getLocation().getCity())) {
                if (FmTmActivityGroup.messageHandler != null) {
                    FmTmActivityGroup.messageHandler.obtainMessage(100).sendToTarget();
                }
            } else {
                if (FmTmActivityGroup.messageHandler != null) {
                    FmTmActivityGroup.messageHandler.obtainMessage(101).sendToTarget();
                }
            }
        } else if (sourceCode == 103) {
            if (FmTmApplication.getInstance().getLocation() != null && !TextUtils.isEmpty(FmTmApplication.getInstance().getLocation().getCity())) {
                if (ChangeCityActivity.cityHandler != null)
                    ChangeCityActivity.cityHandler.obtainMessage(100).sendToTarget();
            } else {
                if (ChangeCityActivity.cityHandler != null)
                    ChangeCityActivity.cityHandler.obtainMessage(101).sendToTarget();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (actionReceiver != null) unregisterReceiver(actionReceiver);
    }

    public class Action_Reciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.albetra.feimaor.LOCATION")) {
                // A missing location_action yields -1 and matches no case, so such a broadcast
                // does nothing.
                int action_type = intent.getIntExtra("location_action", -1);
                int from = intent.getIntExtra("from", -1);
                switch (action_type) {
                    case 2001:
                        startLocating(from);
                        break;
                    case 2002:
                        stopAndNotify();
                        break;
                }
            }
        }

    }

    class LocationResultListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only a fix with a city counts; its address also goes into the "gps" setting that
            // FmTmActivityGroup checks before its first-launch GPS prompt.
            if (null != location && !TextUtils.isEmpty(location.getCity())) {
                FmTmApplication.getInstance().setLocation(new Location(location.getLongitude(), location.getLatitude(), location.getProvince(), location.getCity(), location.getAddrStr()));
                //保存地址信息
                SharedPreferences sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("gps", location.getAddrStr());
                editor.commit();
                stopAndNotify();
            } else {
                // With the 3000 ms scan span failed fixes keep arriving; the tenth stops the
                // client and reports using whatever location the application already holds.
                retryCount++;
                if (retryCount >= 10) {
                    stopAndNotify();
                }
                if (!locating) {
                    locationClient.requestLocation();
                    locating = true;
                }
            }
        }
    }
}
