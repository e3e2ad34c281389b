/*
 * Gathers device, network, app-version and memory facts for the app and exposes them through the
 * DeviceInfo interface, while native methods from the "Runa" library supply raw parameters and
 * perform the encryption. The constructor reads the MAC address, IMEI, phone number, SIM operator,
 * network type, display metrics and version once and caches them in fields. Later getters either
 * return those cached values or rebuild them on request, as getCurUDID and getCurIMEI do.
 * Identifiers are sent out as an MD5 hash of the value plus the package name, joined to the raw
 * value by ";".
 */
package com.albetra.feimaor.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.Mobi.fmutils.ByteEncoder;
import com.android.Mobi.fmutils.device.DeviceInfo;
import com.albetra.FmTmApplication;
import com.albetra.util.FMDef;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class FMUtil implements DeviceInfo {
    static String networkTag="TAG_NETWORK";
    private String macAddress="";
    private Context context;
    private String version, shortVersion, buildNumber, imei, phoneNumber, simOperator;
    private int networkType;
    private DisplayMetrics displayMetrics;
    /**
     * Static, so a setCachePath call changes the directory name for every instance, and
     * getCacheDirName picks between the two by app type.
     */
    private static String cacheDirApp1 = "fmr";
    private static String cacheDirDefault = "tmbj";
    public native String getParam(int id);

    static{
        // Runs when the class loads, before any of getParam, Runa or Runa2 can be called, since
        // all three are native and need this library.
        System.loadLibrary("Runa");
    }

    public FMUtil(Context context) {
        this.context = context;

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiManager != null) {
                macAddress = wifiInfo.getMacAddress();
            }
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // The build number is read before the version block further down, because shortVersion
        // appends it.
        buildNumber= FmTmApplication.getInstance().getFallbackId();
        imei= telephonyManager.getDeviceId();
        // The telephony getters can return null; each one is replaced with "" so the later string
        // joins and isEmpty checks see an empty value.
        if(imei==null){
            imei="";
        }
        phoneNumber=telephonyManager.getLine1Number();
        if(phoneNumber==null){
            phoneNumber="";
        }
        simOperator=telephonyManager.getSimOperator();
        // Read only here, so getNewworkType reports the network type at construction time, not the
        // current one.
        networkType=telephonyManager.getNetworkType();


        if(simOperator==null){
            simOperator="";
        }

        displayMetrics=new DisplayMetrics();
        ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displayMetrics);

        try {
            PackageInfo pi=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
            shortVersion = pi.versionName;
            // Keeps the first character and the characters at indexes 2 and 3 of the version name.
            // For example "3.52.1" with build number "7" becomes "3527". The name must have at
            // least four characters.
            shortVersion = shortVersion.substring(0, 1) + shortVersion.substring(2, 4) + buildNumber;
        } catch (PackageManager.NameNotFoundException e) {
            shortVersion = null;
        }
    }

    public String getOriginalUdid(){

        // Unlike getUdid, this hashes even an empty MAC address and leaves the raw MAC off the
        // result.
        return getMD5Str32(macAddress + getPackageName()).toLowerCase();
    }


    @Override
    public String getUdid() {

        // With no MAC address there is nothing to identify the device, so an empty string is
        // returned instead of a hash of the package name alone.
        if(TextUtils.isEmpty(macAddress)){
            return "";
        }else{
            // The hash comes upper-case from getMD5Str32 and is lowered here, then the raw MAC
            // follows after ";", giving "<32 hex chars>;<mac>".
            return getMD5Str32(macAddress + getPackageName()).toLowerCase() + ";" + macAddress;
        }
    }

    /**
     * Re-reads the MAC address into the shared field before building the id, so later getUdid
     * calls also see the new value.
     */
    public String getCurUDID(){
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiManager != null) {
                macAddress = wifiInfo.getMacAddress();
            }
        }



        return  getUdid();
    }


    @Override
    public String getImei(){
        if(TextUtils.isEmpty(imei)){
            return "";
        }else{
            return getMD5Str32(imei+getPackageName()).toLowerCase()+";"+imei;
        }
    }

    public String getCurIMEI(){
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Unlike the constructor, this does not turn a null into "", but getImei's isEmpty check
        // treats null as empty anyway.
        imei= telephonyManager.getDeviceId();


        return getImei();
    }

    @Override
    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String getSimOperator() {
        return simOperator;
    }

    @Override
    public String getModel(){
        return Build.MODEL;
    }
    @Override
    public String getSystemRelease(){
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getVersionName() {
        return shortVersion;
    }

    public String getVersion() {
        return version;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public String getCacheDirName(){
        return FmTmApplication.getInstance().getAppType().equals("app1") ? cacheDirApp1 : cacheDirDefault;
    }

    public String getPackageName(){
        return FmTmApplication.getInstance().getPackageName();
    }

    /*
        返回枚举类型网络类型
     */
    public FMDef.ENetWorkType getNewworkType(){



        // CDMA, EDGE and GPRS count as 2G. UMTS, EVDO 0/A and the HSPA family count as 3G. Every
        // other code, including LTE, falls to UNKNOWN.
        if(networkType == TelephonyManager.NETWORK_TYPE_CDMA ||
                networkType == TelephonyManager.NETWORK_TYPE_EDGE ||
                networkType == TelephonyManager.NETWORK_TYPE_GPRS ) {
            return FMDef.ENetWorkType.E2G;
        } else if(networkType == TelephonyManager.NETWORK_TYPE_UMTS ||
                networkType ==  TelephonyManager.NETWORK_TYPE_EVDO_0||
                networkType ==  TelephonyManager.NETWORK_TYPE_EVDO_A ||
                networkType ==  TelephonyManager.NETWORK_TYPE_HSDPA ||
                networkType ==  TelephonyManager.NETWORK_TYPE_HSPA ||
                networkType ==  TelephonyManager.NETWORK_TYPE_HSUPA) {
            return FMDef.ENetWorkType.E3G;
        }else{
            return FMDef.ENetWorkType.UNKNOWN;
        }
    }

    /**
     * Hex-encodes the MD5 of the UTF-8 bytes, padding each byte to two digits so the full digest
     * is 32 characters long.
     */
    public String getBaseMD5Str(String src,int start,int stop) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5"); //$NON-NLS-1$
            digest.reset();
            digest.update(src.getBytes("UTF-8")); //$NON-NLS-1$
            byte[] A = digest.digest();

            StringBuffer md5Value = new StringBuffer();
            for (int offset = 0; offset < A.length; offset++) {
                if (Integer.toHexString(0xFF & A[offset]).length() == 1) {
                    md5Value.append("0").append(Integer.toHexString(0xFF & A[offset]));
                } else {
                    md5Value.append(Integer.toHexString(0xFF & A[offset]));
                }
            }
            // Only stop decides the form: zero returns all 32 characters, and any other value
            // returns the 16 characters from index 8 to 24. Both are upper-cased.
            if(stop ==0)
                return  md5Value.toString().toUpperCase();
            else
                return md5Value.substring(8, 24).toString().toUpperCase();

        } catch (Exception e) {
            // Any failure, such as MD5 or UTF-8 being unavailable, or a null src, yields null
            // rather than an exception.
            return null;
        }
    }

    public String getMD5Str(String src) {
        return getBaseMD5Str(src,8,24);
    }

    public String getMD5Str32(String src){
        return getBaseMD5Str(src,0,0);
    }

    @Override
    public synchronized String doEncrypt(String data) {

        // Null or empty input returns null without calling the native method.
        if (!TextUtils.isEmpty(data)) {

            return Runa(data);

        }
        return null;
    }



    public Map<String, String> getSoftwareInfo(){
        // maxMemory is divided to whole megabytes as a long before the cast, so this is always a
        // whole number. The native heap size below keeps its fraction, for example "12.5MB of
        // 256.0MB".
        final double maxHeapSize = Double
                .valueOf((double) (Runtime.getRuntime().maxMemory() / (1024 * 1024)));
        final String maxHeap = Double.toString(Double.valueOf(
                Double.valueOf((double) Debug.getNativeHeapSize()) / 1048576.0)) + "MB" + " of "
                + Double.toString(maxHeapSize) + "MB";
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", version + "." + getBuildNumber());
        params.put("channel", FmTmApplication.getInstance().getChannelName());
        params.put("city", FmTmApplication.getInstance().getCity2());
        // fmuid is added only once start info exists; before that the map has four entries.
        if (FmTmApplication.getInstance().getStartInfo() != null) {
            params.put("fmuid", FmTmApplication.getInstance().getStartInfo().getUserInfo().getFmuid() + "");
        }
        params.put("availableMemory",maxHeap);
        return params;
    }

    public int[] ra7() {
        int[] counters = new int[7];
        for (int i = 0; i < 7; i++) {
            // Copies getDerivedValue for indexes 0 through 6 into a new array, in order.
            counters[i] = FmTmApplication.getInstance().getDerivedValue(i);
        }
        return counters;
    }

    @Override
    public String getChKey() {
        return FmTmApplication.getInstance().getAppType().equals("app1") ? "and" : "and2";
    }

    /**
     * 获得cpu的核心数
     */
    public int getCpuCores() {
        int cpuCoreNum = 1;
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");

            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuCoreFilter(this));

            // If listFiles returns null, because the path is missing or unreadable, this throws,
            // and the catch keeps the default of one core.
            cpuCoreNum = files.length;

        } catch (Exception e) {
            // Print exception
            // Default to return 1 core
            e.printStackTrace();
        }
        return cpuCoreNum;
    }

    public int getMaxMemory() {
        // getMemoryClass gives the per-app heap limit in megabytes.
        int memoryClass = ((ActivityManager) FmTmApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        return memoryClass;
    }

    public void setCachePath(String cachePath){
        if (FmTmApplication.getInstance().getAppType().equals("app1")){
            cacheDirApp1 = cachePath;
        }else {
            cacheDirDefault  = cachePath;
        }
    }

    @Override
    public String doEncrypt(byte[] bytes) {
        // Null or zero-length input returns null before the native call.
        if(bytes==null||bytes.length==0){
            return null;
        }

        return Runa2(bytes);
    }

    @Override
    public String getUdidAfter4() {
        String paramUDID = getParam(0);

        // The parameter is right-padded with '0' to at least eight characters. Empty becomes
        // "00000000" and "abc" becomes "abc00000". Longer values are left as they are.
        if(TextUtils.isEmpty(paramUDID)){
            paramUDID="00000000";
        }else{
            if (paramUDID.length() < 8) {
                int addlen = 8 - paramUDID.length();
                StringBuffer tmp = new StringBuffer();
                for (int i = 0; i < addlen; i++) {
                    tmp.append('0');
                }
                paramUDID = paramUDID + tmp.toString();
            }
        }
        ByteEncoder be =new ByteEncoder(paramUDID.getBytes(),paramUDID.getBytes().length);
        // The bytes pass through ByteEncoder first, and NO_WRAP keeps the Base64 output on one
        // line.
        return Base64.encodeToString(be.encode(),Base64.NO_WRAP);
    }

    /**
     * Pads exactly as getUdidAfter4 does but skips ByteEncoder, so this is plain Base64 of the
     * padded text.
     */
    public String getBase64Param1(){
        String paramUDID = getParam(1);

        if(TextUtils.isEmpty(paramUDID)){
            paramUDID="00000000";
        }else{
            if (paramUDID.length() < 8) {
                int addlen = 8 - paramUDID.length();
                StringBuffer tmp = new StringBuffer();
                for (int i = 0; i < addlen; i++) {
                    tmp.append('0');
                }
                paramUDID = paramUDID + tmp.toString();
            }
        }

        return  Base64.encodeToString(paramUDID.getBytes(),Base64.NO_WRAP);
    }

    public String getBase64Param2(){
        String paramUDID = getParam(2);
        int paramLen=paramUDID.length();

        // The tail is taken from the full parameter, before it is cut to 256 chars
        String paramUDID2=paramUDID;
        // For a 300-character parameter the tail is characters 173 to 299, the head is the first
        // 256, and the result is head + "|" + tail. Under 127 characters the whole value appears
        // on both sides.
        if(paramLen>=127){
            paramUDID2=paramUDID.substring(paramLen-127, paramLen);
        }
        if(paramLen >=256){
            paramUDID=paramUDID.substring(0, 256);
        }
        paramUDID += "|" + paramUDID2;
        return Base64.encodeToString(paramUDID.getBytes(), Base64.NO_WRAP);

    }

    public String getBase64Param3(){
        String paramUDID = getParam(3);
        // The length cap is applied before the empty check, and an empty parameter returns ""
        // instead of Base64 text.
        if (paramUDID.length() >= 1536) {
            paramUDID = paramUDID.substring(0, 1536);
        }

        if(TextUtils.isEmpty(paramUDID)){
            return "";
        }else {
            return  Base64.encodeToString(paramUDID.getBytes(),Base64.NO_WRAP);
        }
    }

    private native String Runa(String data);
    private native String Runa2(byte[] data);

}
