// Stand-in for Baidu location's LocationClient: the device's position comes from SharedPreferences "baidu_location" (default Beijing).
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    /**
     * The setting a test or the start writes: file "baidu_location", string keys "latitude",
     * "longitude", "province", "city", "address". An empty city stands for a failed fix.
     */
    public static final String PREFS = "baidu_location";
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            // Each fix here succeeds and has no getLocType code, which Baidu's client uses to
            // report a failed fix.
            BDLocation location = read();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    /** Asks a started client for one more fix now. */
    public void requestLocation() {
        // This stub returns nothing, while Baidu's requestLocation returns a status code telling
        // whether the request was accepted.
        if (started) {
            handler.removeCallbacks(report);
            handler.post(report);
        }
    }

    private BDLocation read() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        double latitude = Double.parseDouble(prefs.getString("latitude", "39.915119"));
        double longitude = Double.parseDouble(prefs.getString("longitude", "116.403963"));
        if (!option.needAddress) {
            return new BDLocation(latitude, longitude, null, null, null);
        }
        return new BDLocation(latitude, longitude, prefs.getString("province", "北京市"),
                prefs.getString("city", "北京市"), prefs.getString("address", "北京市东城区东长安街"));
    }
}
