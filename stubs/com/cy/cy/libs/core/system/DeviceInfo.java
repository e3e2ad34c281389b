// Stand-in for the Youmi ad SDK's DeviceInfo: the device's ids (phone IMEI, Android id, Wi-Fi MAC, serial) and build strings; "" where one cannot be read.
package com.cy.cy.libs.core.system;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo {

    public static String getPrimaryId(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTertiaryId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSecondaryId(Context context) {
        try {
            return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getFallbackId(Context context) {
        try {
            return Build.getSerial();
        } catch (Exception e) {
            return "";
        }
    }

    public static String seedPrefix() {
        return Build.MANUFACTURER;
    }

    public static String seedBody() {
        return Build.MODEL;
    }

    public static String seedSuffix() {
        return Build.FINGERPRINT;
    }
}
