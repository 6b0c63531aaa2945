/*
 * Wraps Umeng analytics. init configures the SDK, keeps the context and logs test device info.
 * onEvent counts a UmengCountEvent by its id using that stored context, so init must run first.
 * Pages are tracked by hand as a stack in mPageViewList, newest at index 0: starting a page first
 * ends the current top, and ending a page resumes the entry below it.
 */
package com.norrilio.support.thirdpart.umeng;

import android.content.Context;

import com.google.common.collect.Lists;
import com.norrilio.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.Arrays;
import java.util.List;

public class UmengAgent {

    private static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String APP_CHANNEL = "Umeng";

    private static List<String> mPageViewList = Lists.newArrayList();

    private static Context mContext;

    public static void init(Context context, boolean debug) {
        mContext = context;
        UMConfigure.init(context, APP_KEY, APP_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);

        // 友盟日志输出
        UMConfigure.setLogEnabled(debug);

        // 获取测试设备信息
        printTestDeviceInfo(context);
    }

    public static void onEvent(UmengCountEvent event) {
        MobclickAgent.onEvent(mContext, event.getEventId());
    }

    public static void onPageStart(String viewName) {
        // 只能启动一个，如果有则先关闭最上层的
        if (!mPageViewList.isEmpty()) {
            String topViewName = mPageViewList.get(0);
            LogUtils.d("onPageEnd viewName:" + topViewName);
            MobclickAgent.onPageEnd(topViewName);
        }
        // 然后启动
        LogUtils.d("onPageStart viewName:" + viewName);
        MobclickAgent.onPageStart(viewName);
        // A name is pushed only while the list holds 10 or fewer entries, so it stops at 11. A
        // page started after that is still reported to Umeng but is not tracked.
        if (mPageViewList.size() <= 10) {
            mPageViewList.add(0, viewName);
        }
    }

    public static void onPageEnd(String viewName) {
        LogUtils.d("onPageEnd viewName:" + viewName);
        MobclickAgent.onPageEnd(viewName);
        // remove drops only the first match, which is the most recently started page of that name.
        // An unknown name leaves the list unchanged, but the current top is still restarted.
        mPageViewList.remove(viewName);
        // 尝试最上层的继续启动
        if (!mPageViewList.isEmpty()) {
            String topViewName = mPageViewList.get(0);
            LogUtils.d("onPageStart viewName:" + topViewName);
            MobclickAgent.onPageStart(topViewName);
        }
    }

    // 打印测试设备信息
    private static void printTestDeviceInfo(Context context){
        LogUtils.d("info:" + Arrays.toString(getTestDeviceInfo(context)));
    }

    // 获取测试设备
    public static String[] getTestDeviceInfo(Context context){
        // Index 0 holds the device id and index 1 the MAC. Both stay null when context is null,
        // and any entry not yet filled stays null when a lookup throws, because the exception is
        // swallowed.
        String[] deviceInfo = new String[2];
        if(context != null){
            try{
                // 获取设备ID
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                // 获取设备MAC地址（唯一标识）
                deviceInfo[1] = DeviceConfig.getMac(context);
            }catch(Exception e){
            }
        }
        return deviceInfo;
    }
}
