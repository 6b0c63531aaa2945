/*
 * Gathers device, screen, network and app-package facts into public static fields so other code
 * can read them without a Context. init fills most of them in one pass, calling the getters below
 * for the signature hash, manifest metadata, version info, device id, serial and MAC address.
 * IMEI, IMSI, uuid, memory, CPU, SIMState, phoneNumber and netwrokType are not set by init.
 * getDevId prefers an id held by DeviceIdManager and falls back through platform ids, and
 * updateDevId can overwrite devId later. string() prints every field for logging.
 */
package com.norrilio.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.norrilio.controller.manager.DeviceIdManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceUtils {
    // mac地址
    public static String MAC;
    // 手机IMEI
    public static String IMEI;
    // 手机IMSI
    public static String IMSI;
    // SIM卡状态
    public static int SIMState;
    // 手机型号
    public static String phoneModel;
    // 手机品牌
    public static String brand;
    // 手机号,一般取不到
    public static String phoneNumber;
     // UMengChannel
    public static String UmengChannel;
    // 手机接入点，WAP|NET
    public static String APN;
    // 手机语言
    public static String language;
    // 网络类型
    public static int netwrokType;
    // android系统版本号
    public static String SDKVersion;
    // android系统版本号
    public static String SDKReleaseVersion;
    // 应用程序的版本号，递增
    public static int appVersionCode;
    // 应用程序的版本号
    public static String appVersionName;
    // 屏幕分辨率（宽）
    public static int screenW;
    // 屏幕分辨率（高）
    public static int screenH;
    // 内存
    public static String memory;
    // CPU 类型,暂时不用
    public static String CPU;
    // 应用程序的包名
    public static String packName;
    // 应用程序的签名
    public static int sign;
    // 屏幕密度
    public static int densityDpi;
    // 屏幕密度缩放因子
    public static float density;
    // 手机uuid
    public static String uuid;
    // 设备id
    public static String devId;
    // 手机序列号
    public static String serial;
    // 设备号
    public static String deviceSn;

    /**
     * The class holds only static state and helpers and is never instantiated.
     */
    private DeviceUtils(){

    }

    /**
     * Must run before the fields are read; until then they hold null or 0. All steps share one try
     * block, so an exception in any step leaves every field after it unset and is only printed.
     * Calling it again recomputes and overwrites the values.
     */
    public static void init(Context ctx){
        try{
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, which is the case
            // handled below for APN.
            NetworkInfo network = cm.getActiveNetworkInfo();

            WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            packName = ctx.getPackageName();
            sign = getSignature(ctx, ctx.getPackageName());
            // Spaces become underscores, e.g. a model "Pixel 7" is stored as "Pixel_7".
            phoneModel = android.os.Build.MODEL.replaceAll(" ", "_");
            brand = android.os.Build.BRAND;
            // getManiMetaData returns "" when the app has no meta-data bundle, and null when the
            // bundle lacks the key. Only null leaves UmengChannel untouched, so a missing bundle
            // stores an empty string.
            Object obj = DeviceUtils.getManiMetaData(ctx, "UMENG_CHANNEL");
            if (obj != null) {
                DeviceUtils.UmengChannel = String.valueOf(obj);
            }
            // With no active network, APN is the literal text "null", not a null reference.
            // Otherwise it is the network's extra info, which may itself be null.
            if (network == null) {
                DeviceUtils.APN = "null";
            } else {
                DeviceUtils.APN = network.getExtraInfo();
            }
            language = Locale.getDefault().getLanguage();
            SDKVersion = android.os.Build.VERSION.SDK;
            SDKReleaseVersion = android.os.Build.VERSION.RELEASE;
            appVersionCode = DeviceUtils.getPackageVersionCode(ctx, ctx.getPackageName());
            appVersionName = DeviceUtils.getPackageVersionName(ctx, ctx.getPackageName());
            screenW = windowManager.getDefaultDisplay().getWidth();
            screenH = windowManager.getDefaultDisplay().getHeight();
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            densityDpi = dm.densityDpi;
            density = dm.density;
            // See getDevId for the order in which the id sources are tried.
            devId=DeviceUtils.getDevId(ctx);
            // Uses Build.SERIAL unless it is empty or "unknown" in any letter case, and otherwise
            // falls back to ANDROID_ID. deviceSn copies this same value below.
            serial=!CheckUtils.isEmpty(android.os.Build.SERIAL) &&!"unknown".equalsIgnoreCase(android.os.Build.SERIAL)? android.os.Build.SERIAL:getAndroidId(ctx);
            MAC=DeviceUtils.getMachineHardwareAddress();
            deviceSn=serial;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 取签名.
     * @param ctx Context
     * @param pkgName PackageName
     * @return 签名
     */
    public static int getSignature(Context ctx, String pkgName) {
        // Returns the hashCode of the first signing certificate, or -1 when the package is
        // missing, the array is null or any other exception occurs. Only signs[0] counts, so other
        // signers are ignored. An empty array throws inside the try and also yields -1.
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            if (signs != null) {
                return signs[0].hashCode();
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * 取配置文件meta-data下的信息.
     * @param context
     * @param key
     * @return
     */
    public static Object getManiMetaData(Context context, String key) {
        // The empty-string default is returned when there is no meta-data bundle or the package
        // lookup fails, while a bundle without the key yields null. Values keep their bundle type,
        // e.g. an integer entry comes back as Integer, so callers convert it as init does with
        // String.valueOf.
        Object resultData = "";
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null)
                if (applicationInfo.metaData != null) {
                    resultData = applicationInfo.metaData.get(key);
                }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("Not Found", "An application with the given package name can not be found on the system.");
        }

        return resultData;
    }


    /**
     * 获取当前应用版本号.
     * @param ctx
     * @param pkgName
     * @return
     */
    public static int getPackageVersionCode(Context ctx, String pkgName) {
        PackageManager packageManager = ctx.getPackageManager();
        PackageInfo packageInfo;
        // 0 is returned when the package is not installed.
        int versionCode = 0;
        try {
            packageInfo = packageManager.getPackageInfo(pkgName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取当前应用版本名.
     * @param ctx
     * @param pkgName
     * @return
     */
    public static String getPackageVersionName(Context ctx, String pkgName) {
        PackageManager packageManager = ctx.getPackageManager();
        PackageInfo packageInfo;
        // null is returned when the package is not found or declares no version name.
        String versionName = null;
        try {
            packageInfo = packageManager.getPackageInfo(pkgName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取UUID.
     * @return
     */
    public static String getUUID(Context ctx){
        // Above API 28 no device id lookup is attempted and an empty string comes back. At 28 and
        // below, getDeviceId needs the phone-state permission, and the SecurityException thrown
        // without it is not caught here.
        if(android.os.Build.VERSION.SDK_INT > 28){
            return "";
        }else{
            TelephonyManager tManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
            return tManager.getDeviceId();
        }
    }

    /**
     * 获取AndroidId.
     * 
     */
    public static String getAndroidId(Context ctxx){
    	String androidId = Settings.Secure.getString(ctxx.getContentResolver(), Settings.Secure.ANDROID_ID);
    	return androidId;
    }

    /**
     * 获得唯一标识
     *
     * @param ctx Context
     * @return 设备标识
     */
    public static String getDevId(Context ctx) {
        // Lookup order is the id held by DeviceIdManager, then ANDROID_ID, then the telephony
        // device id on API 28 and below, then Build.SERIAL. Each step runs only when the one
        // before gave an empty value per CheckUtils.isEmpty.
        String devId = DeviceIdManager.getInstance().getDeviceId();
        if(!CheckUtils.isEmpty(devId)){
            return devId;
        }
        devId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (CheckUtils.isEmpty(devId)) {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // Above API 28 the telephony id is skipped, so an empty ANDROID_ID goes straight to
            // Build.SERIAL.
            if(android.os.Build.VERSION.SDK_INT > 28){
                devId = "";
            }else {
                devId = tm.getDeviceId();
            }

            if (CheckUtils.isEmpty(devId)) {
                devId = Build.SERIAL;
            }
        }
        return devId;
    }

    /**
     * 判断当前屏幕状态.
     * @return
     */
    public static boolean isScreenOn(Context context){
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }

    /**
     * 获取MAC地址.
     * @return
     */
    public static String getMachineHardwareAddress() {

        // Returns the address of the first eth0 or wlan0 interface, in enumeration order, whose
        // address formats to a non-empty string. It returns null if enumeration fails or no such
        // interface yields an address.
        Enumeration<NetworkInterface> interfaces = null;
        String hardWareAddress = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e1) {
            e1.printStackTrace();
        }
        while (interfaces != null && interfaces.hasMoreElements()) {
            NetworkInterface iF = interfaces.nextElement();
            // Names are compared in lower case, so any interface other than eth0 or wlan0 (e.g.
            // lo) is skipped.
            if (!(iF.getName().toLowerCase().equals("eth0") ||
                    iF.getName().toLowerCase().equals("wlan0"))) {
                continue;
            }
            byte[] addr = null;
            try {
                addr = iF.getHardwareAddress();
                hardWareAddress = bytesToString(addr);
                // Null or empty address bytes give null here, which moves the loop to the next
                // candidate. The first success ends the loop.
                if (CheckUtils.isEmpty(hardWareAddress)) {
                    continue;
                }
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hardWareAddress;
    }

    /**
     *显示设备id
     */
    public static String getShowDeviceSn(){
        // deviceSn is null until init has run, and that value is what ParseUtils.filling receives
        // here.
        return ParseUtils.filling(DeviceUtils.deviceSn,4," ");
    }

    /**
     *更新设备id
     */
    public static void updateDevId(String devId){
        // Only devId changes; serial and deviceSn keep the values set by init.
        DeviceUtils.devId=devId;
    }

    /**
     * Formats bytes as upper-case hex pairs joined by colons, e.g. {0x0A, (byte)0xBC} gives
     * "0A:BC". A negative byte prints as its unsigned value because the formatter adds 256 to it.
     * Returns null for null or empty input.
     */
    private static String bytesToString(byte[] b) {
        if (b == null || b.length == 0)
            return null;

        StringBuilder sb = new StringBuilder();
        for (byte temp : b) {
            sb.append(String.format("%02X:", temp));
        }

        // Drops the trailing colon left by the loop. The buffer is never empty here, since empty
        // input already returned.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Builds a one-line dump of every static field, e.g. "DeviceUtils [MAC=..., IMEI=null, ...]".
     * Unset strings print as null and unset numbers as 0.
     */
    public static String string(){
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("MAC="+MAC)
                .append(", IMEI="+IMEI)
                .append(", IMSI="+IMSI)
                .append(", SIMState="+SIMState)
                .append(", phoneModel="+phoneModel)
                .append(", brand="+brand)
                .append(", phoneNumber="+phoneNumber)
                .append(", UmengChannel="+UmengChannel)
                .append(", APN="+APN)
                .append(", language="+language)
                .append(", netwrokType="+netwrokType)
                .append(", SDKVersion="+SDKVersion)
                .append(", SDKReleaseVersion="+SDKReleaseVersion)
                .append(", appVersionCode="+appVersionCode)
                .append(", appVersionName="+appVersionName)
                .append(", screenW="+screenW)
                .append(", screenH="+screenH)
                .append(", memory="+memory)
                .append(", CPU="+CPU)
                .append(", packName="+packName)
                .append(", sign="+sign)
                .append(", densityDpi="+densityDpi)
                .append(", density="+density)
                .append(", uuid="+uuid)
                .append(", devId="+devId)
                .append(", serial="+serial)
                .append(", deviceSn="+deviceSn);
        sb.append("]");
        return "DeviceUtils "+sb.toString();
    }

}
