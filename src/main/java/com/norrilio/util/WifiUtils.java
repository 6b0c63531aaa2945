/*
 * Wraps the platform WifiManager and ConnectivityManager in static helpers for switching Wi-Fi,
 * scanning, reading connection details, building and saving network configurations, and joining an
 * SSID on a background thread. init must run first, because the helpers call the managers it
 * stores in static fields. Scan results, saved networks, the connection snapshot and DHCP info are
 * cached in static fields by some methods and read back by others, so a getter returns whatever
 * the last refreshing call left there. A connect request runs from startConnect into
 * ConnectThread, which scans, picks a code with getSecurity, builds a configuration in
 * CreateWifiInfo, saves it with addNetwork and polls.
 */
package com.norrilio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiUtils {

    /**
     * Set by init; every Wi-Fi helper calls through it, so none of them may run before init.
     */
    private static WifiManager mWifiManager;
    /**
     * Connection snapshot taken in init and refreshed only by getWifiInfo; getMacAddress,
     * getBSSID, getIPAddress and getNetworkId read this cached value, not live state.
     */
    private static WifiInfo mWifiInfo;
    private static ConnectivityManager mConnectivityManager;
    /**
     * Last scan results, stored by startScan and getWifiList and read without rescanning by
     * lookUpScan.
     */
    private static List<ScanResult> mWifiList;
    /**
     * Saved networks, loaded only by startScan; getConfiguration and connectConfiguration see null
     * until a scan has run.
     */
    private static List<WifiConfiguration> mWifiConfiguration;
    /**
     * Filled only by getDhcpInfo, so getWifiGateWay returns null before that call.
     */
    private static DhcpInfo dhcpInfo;
    /**
     * Created by creatWifiLock, which must precede acquireWifiLock and releaseWifiLock.
     */
    private static WifiManager.WifiLock mWifiLock;
    /**
     * One connection watcher and one connect attempt are tracked at a time; starting a new one
     * flags the previous one to stop.
     */
    private static WifiConnectThread mWifiConnectThread;
    private static ConnectThread mConnectThread;

    public static void init(Context context) {
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mWifiInfo = mWifiManager.getConnectionInfo();
    }

    public static boolean openWifi() {
        // setWifiEnabled only requests the change, so the value returned can still be false while
        // the radio is turning on.
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        return mWifiManager.isWifiEnabled();
    }

    /**
     * 打开wifi
     *
     * @param timeout 延时时间
     */
    public static boolean openWifi(long timeout) {
        // Retries openWifi every 100 ms until the state reads ENABLED. time grows only after a
        // sleep and the test is strictly greater, so with timeout 1000 the loop gives up after the
        // eleventh sleep, at 1100 ms.
        long time = 0;
        while (mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            try {
                openWifi();
                Thread.sleep(100);
                time += 100;
                if (time > timeout) {
                    break;
                }
            } catch (InterruptedException ignored) {
            }
        }
        return mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
    }

    public static boolean isOpenWifi() {
        return mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
    }

    public static void closeWifi() {
        if (mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(false);
        }
    }

    public static boolean isWifiConnected() {
        // The Wi-Fi entry can be null on devices without that network type, which counts as not
        // connected.
        NetworkInfo wifiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
    }

    public static boolean isMobileConnected() {
        NetworkInfo mobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mobileNetworkInfo != null && mobileNetworkInfo.isConnected();
    }

    /* 网络是否连接
    */
    public static boolean isNetConnected() {
        // Without init there is no manager to ask and the answer is true. Otherwise any network of
        // any type in CONNECTED state is enough; an empty list gives false.
        if (mConnectivityManager == null) {
            return true;
        }
        NetworkInfo[] networkInfo = mConnectivityManager.getAllNetworkInfo();
        if (CheckUtils.isEmpty(networkInfo)) {
            return false;
        }
        for (NetworkInfo info : networkInfo) {
            if (info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    public static void switchWifi(boolean isEnable) {
        if (isEnable) {
            openWifi();
        } else {
            closeWifi();
        }
    }

    public static int checkState() {
        return mWifiManager.getWifiState();
    }

    public static void acquireWifiLock() {
        mWifiLock.acquire();
    }

    public static void releaseWifiLock() {
        if (mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }

    public static void creatWifiLock() {
        mWifiLock = mWifiManager.createWifiLock("Test");
    }

    public static List<WifiConfiguration> getConfiguration() {
        return mWifiConfiguration;
    }

    public static WifiInfo getConnectionInfo() {
        return mWifiManager.getConnectionInfo();
    }

    public static void connectConfiguration(int index) {
        // The index refers to the list loaded by the last startScan; an index at or past its size
        // is ignored. Passing true to enableNetwork disables the other saved networks so the
        // device joins this one.
        if (index >= mWifiConfiguration.size()) {
            return;
        }
        mWifiManager.enableNetwork(mWifiConfiguration.get(index).networkId, true);
    }

    /**
     * 扫描wifi
     */
    public static int startScan(String SSID) {
        // startScan only requests a scan, so the results read right after come from the last scan
        // that finished. Also reloads the saved networks used by connectConfiguration. Returns the
        // getSecurity code of the first result whose SSID matches exactly, or -1 when none
        // matches.
        mWifiManager.startScan();
        mWifiList = mWifiManager.getScanResults();
        mWifiConfiguration = mWifiManager.getConfiguredNetworks();
        if (mWifiList != null) {
            for (int i = 0; i < mWifiList.size(); i++) {
                ScanResult result = mWifiList.get(i);
                if (result.SSID.equals(SSID)) {
                    return getSecurity(result);
                }
            }
        }
        return -1;
    }

    public static int getSecurity(ScanResult result) {
        if (result == null) {
            return 1;
        }
        // Maps capabilities to the codes CreateWifiInfo expects: 3 for WPA, 2 for WEP, 1 for open,
        // unknown or a null result. WPA is tested first, so "[WPA2-PSK-CCMP][ESS]" gives 3, as
        // does a string naming both.
        return result.capabilities != null ? result.capabilities.contains("WPA") ? 3 : result.capabilities.contains("WEP") ? 2 : 1 : 1;
    }

    public static List<ScanResult> getWifiList() {
        // Same scan request as startScan, without reloading the saved networks.
        mWifiManager.startScan();
        mWifiList = mWifiManager.getScanResults();
        return mWifiList;
    }

    public static ScanResult getScanResultBySsid(String ssid) {
        // Returns the first access point with that exact SSID; several can share one name, and
        // getScanResultListBySsid collects them all.
        List<ScanResult> list = getWifiList();
        if (!CheckUtils.isEmpty(list)) {
            for (ScanResult result : list) {
                if (result.SSID.equals(ssid)) {
                    return result;
                }
            }
        }
        return null;
    }

    public static List<ScanResult> getScanResultListBySsid(String ssid) {
        // Null for an empty SSID or when there are no results at all; otherwise a list that is
        // empty when nothing matches.
        if (CheckUtils.isEmpty(ssid)) {
            return null;
        }
        List<ScanResult> list = getWifiList();
        if (CheckUtils.isEmpty(list)) {
            return null;
        }
        List<ScanResult> result = new ArrayList<>();
        for (ScanResult r : list) {
            if (r.SSID.equals(ssid)) {
                result.add(r);
            }
        }
        return result;
    }

    /**
     * 查看扫描结果
     */
    public static StringBuilder lookUpScan() {
        // Numbers entries from 1, so the first line reads "Index_1:" followed by that result's
        // text.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mWifiList.size(); i++) {
            int index = i + 1;
            stringBuilder.append("Index_" + new Integer(index).toString() + ":");
            stringBuilder.append((mWifiList.get(i)).toString());
            stringBuilder.append("\n");
        }
        return stringBuilder;
    }

    public static String getMacAddress() {
        return (mWifiInfo == null) ? "NULL" : mWifiInfo.getMacAddress();
    }

    public static String getBSSID() {
        return (mWifiInfo == null) ? "NULL" : mWifiInfo.getBSSID();
    }

    public static DhcpInfo getDhcpInfo() {
        // Keeps the DHCP info so getWifiGateWay can format its gateway later.
        return dhcpInfo = mWifiManager.getDhcpInfo();
    }

    public static int getIPAddress() {
        return (mWifiInfo == null) ? 0 : mWifiInfo.getIpAddress();
    }

    public static int getNetworkId() {
        return (mWifiInfo == null) ? 0 : mWifiInfo.getNetworkId();
    }

    public static WifiInfo getWifiInfo() {
        // Refreshes the snapshot that the cached getters read.
        mWifiInfo = mWifiManager.getConnectionInfo();
        return mWifiInfo;
    }

    /**
     * 获取信号强度
     *
     * @param result    扫描结果
     * @param numLevels 等级数
     * @return 信号强度1~numLevels，result为空时返回0
     */
    public static int getWifiLevel(ScanResult result, int numLevels) {
        if (result == null) {
            return 0;
        }
        // calculateSignalLevel gives 0 to numLevels - 1; adding 1 shifts this to 1..numLevels so 0
        // can mean no result. With numLevels 4 the strongest signal gives 4.
        return WifiManager.calculateSignalLevel(result.level, numLevels) + 1;
    }

    public static int getConnectWifiLevel(int numLevels) {
        // Looks the current SSID up in a fresh scan, so it answers 0 when the connected network is
        // not among the results.
        ScanResult result = getScanResultBySsid(getConnectSSID());
        if (result == null) {
            return 0;
        }
        return WifiManager.calculateSignalLevel(result.level, numLevels) + 1;
    }

    public static void addNetwork(WifiConfiguration wcg) {
        // The system returns -1 for a rejected configuration; only a valid id is enabled, with
        // others disabled, and saved. The id is printed either way.
        int wcgID = mWifiManager.addNetwork(wcg);
        if (wcgID != -1) {
            mWifiManager.enableNetwork(wcgID, true);
            mWifiManager.saveConfiguration();
        }
        System.out.println("addNetwork--" + wcgID);
    }

    /**
     * 开始连接ssid
     *
     * @param ssid ssid
     * @param psw  密码
     */
    public static void startConnect(String ssid, String psw, OnConnectListener listener) {
        // The older attempt is only flagged; it leaves its polling loop and reports onTimeout to
        // its own listener while the new attempt takes the field.
        if (mConnectThread != null) {
            mConnectThread.setStop();
        }
        mConnectThread = new ConnectThread(ssid, psw, listener);
        mConnectThread.start();
    }

    public static void startCheckWifiConnect(OnWifiConnectListener listener) {
        // Stops and forgets any earlier watcher first, so only one listener is held.
        stopCheckWifiConnect();
        mWifiConnectThread = new WifiConnectThread(listener);
        mWifiConnectThread.start();
    }

    public static void stopCheckWifiConnect() {
        if (mWifiConnectThread != null) {
            mWifiConnectThread.setStop();
            mWifiConnectThread = null;
        }
    }

    public static void disconnectWifi(int netId) {
        // Disabling the network first keeps the system from rejoining it right after the
        // disconnect.
        mWifiManager.disableNetwork(netId);
        mWifiManager.disconnect();
    }

    /**
     * 返回wifi配置
     *
     * @param ssid     ssid
     * @param password 密码
     * @param security 加密方式
     * @return WifiConfiguration
     */
    public static WifiConfiguration CreateWifiInfo(String ssid, String password, int security) {
        // WifiConfiguration holds SSIDs and keys inside double quotes, which is why the name is
        // wrapped. A saved network with the same name is removed first so the new one replaces it.
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        config.SSID = "\"" + ssid + "\"";

        WifiConfiguration tempConfig = IsExsits(ssid);
        if (tempConfig != null) {
            mWifiManager.removeNetwork(tempConfig.networkId);
        }
        // Code 1 is open: an empty WEP key and key management bit 0, NONE.
        if (security == 1) {
            config.wepKeys[0] = "\"\"";
            config.allowedKeyManagement.set(0);
            config.wepTxKeyIndex = 0;

        } else if (security == 2) {
            // Code 2 is WEP: auth bit 1 is SHARED, group cipher bits 0 to 3 allow WEP40, WEP104,
            // TKIP and CCMP, key management stays NONE and key slot 0 sends. hiddenSSID lets it
            // join a network that does not broadcast its name.
            config.hiddenSSID = true;
            config.wepKeys[0] = "\"" + password + "\"";
            config.allowedAuthAlgorithms.set(1);
            config.allowedGroupCiphers.set(3);
            config.allowedGroupCiphers.set(2);
            config.allowedGroupCiphers.set(0);
            config.allowedGroupCiphers.set(1);
            config.allowedKeyManagement.set(0);
            config.wepTxKeyIndex = 0;

        } else if (security == 3) {
            // Code 3 is WPA/WPA2 PSK: auth OPEN, key management bit 1 (WPA_PSK), TKIP and CCMP as
            // group and pairwise ciphers. Any other code, such as the -1 from startScan, leaves
            // only the SSID set.
            config.preSharedKey = "\"" + password + "\"";
            config.hiddenSSID = true;
            config.allowedAuthAlgorithms.set(0);
            config.allowedGroupCiphers.set(2);
            config.allowedKeyManagement.set(1);
            config.allowedPairwiseCiphers.set(1);
            config.allowedGroupCiphers.set(3);
            config.allowedPairwiseCiphers.set(2);
            config.status = WifiConfiguration.Status.ENABLED;
        }
        return config;
    }

    /***
     * 查找已保存的同名网络配置
     */
    public static WifiConfiguration IsExsits(String SSID) {
        // Compares against the quoted form the system stores; returns the first match, or null
        // when nothing is saved.
        List<WifiConfiguration> existingConfigs = mWifiManager.getConfiguredNetworks();
        if (CheckUtils.isEmpty(existingConfigs)) {
            return null;
        }
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                return existingConfig;
            }
        }
        return null;
    }

    public static String getConnectSSID() {
        WifiInfo info = getConnectionInfo();
        if (info == null) {
            return null;
        }
        // The system reports the SSID inside quotes; the text between the first and last quote is
        // kept, so a quoted Home becomes Home, and a name without quotes comes back unchanged.
        int start = info.getSSID().indexOf("\"");
        int end = info.getSSID().lastIndexOf("\"");
        String SSID = info.getSSID();
        if (start != -1 && end != -1) {
            SSID = SSID.substring(start + 1, end);
        }
        return SSID;
    }

    public static String getWifiGateWay() {
        if (dhcpInfo == null) {
            return null;
        }
        // formatIpAddress reads the int low byte first, so 0x0101A8C0 becomes 192.168.1.1.
        return Formatter.formatIpAddress(dhcpInfo.gateway);
    }

    public interface OnWifiConnectListener {

        void OnWifiConnect(boolean connect);
    }

    private static class WifiConnectThread extends Thread {
        private OnWifiConnectListener listener;
        private boolean isStop;

        public WifiConnectThread(OnWifiConnectListener listener) {
            this.listener = listener;
        }

        public void setStop() {
            // The listener is dropped along with raising the flag, so nothing is reported after
            // stopping.
            isStop = true;
            this.listener = null;
            LogUtils.d("WifiConnectThread set stop..............");
        }

        @Override
        public void run() {
        }
    }

    public interface OnConnectListener {

        void onStart(String ssid);

        void onSuccess(String ssid);

        void onTimeout(String ssid, int duration);

    }

    private static class ConnectThread extends Thread {

        /**
         * Seconds of polling after the configuration is saved; the loop in run gives the exact
         * count.
         */
        private static final int TIME_OUT = 5;

        public OnConnectListener listener;
        private String ssid;
        private String psw;
        private boolean isStop;

        public ConnectThread(String ssid, String psw, OnConnectListener listener) {
            this.ssid = ssid;
            this.psw = psw;
            this.listener = listener;
        }

        public void setStop() {
            isStop = true;
        }

        public boolean isStop() {
            return isStop;
        }

        @Override
        public void run() {
            // Each listener gets onStart and then one of onSuccess or onTimeout, after which the
            // field is cleared so no second outcome is sent.
            int time = 0;
            if (listener != null) {
                listener.onStart(ssid);
            }
            // Already joined to this SSID: success is reported without touching any configuration.
            if (WifiUtils.isWifiConnected() && WifiUtils.getConnectSSID().equals(ssid)) {
                if (listener != null) {
                    listener.onSuccess(ssid);
                    listener = null;
                }
                return;
            }
            if (!WifiUtils.isOpenWifi()) {
                WifiUtils.openWifi();
            }
            ScanResult result = WifiUtils.getScanResultBySsid(ssid);
            // Rescans up to 20 times 100 ms apart, about 2 s, until the SSID appears. If it never
            // does, result stays null, getSecurity gives 1 and an open configuration is saved.
            for (int a = 0; a < 20 && !isStop() && result == null; a++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                result = WifiUtils.getScanResultBySsid(ssid);
            }
            addNetwork(WifiUtils.CreateWifiInfo(ssid, psw, WifiUtils.getSecurity(result)));
            while (!isStop()) {
                if (WifiUtils.isWifiConnected() && WifiUtils.getConnectSSID().equals(ssid)) {
                    if (listener != null) {
                        listener.onSuccess(ssid);
                        listener = null;
                    }
                    return;
                }
                // time is tested before it grows, so checks run at 0 through 6 with six one-second
                // sleeps between, and onTimeout then receives 7.
                if (time++ > TIME_OUT) {
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Reached on timeout and also when setStop ends the loop early, so a stopped attempt
            // still reports onTimeout.
            if (listener != null) {
                listener.onTimeout(ssid, time);
                listener = null;
            }
        }

    }

    public static List<String> getList(String cmd) {
        // Runs the command and returns its standard output line by line; after an IOException the
        // lines read so far are returned, possibly none.
        if (CheckUtils.isEmpty(cmd)) {
            return null;
        }
        List<String> list = new ArrayList<>();
        BufferedReader bufferedReader = null;
        try {
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec(cmd);
            InputStream his = process.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(his), 1024);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                list.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public static Map<String, String> getMap(String cmd) {
        return getMap(getList(cmd));
    }

    public static Map<String, String> getMap(List<String> list) {
        Map<String, String> map = new HashMap<>();
        // The defaults stand for no reply, 100 percent loss and no average, and are returned as is
        // for an empty list.
        map.put("loss", "100");
        map.put("avg", "");
        if (CheckUtils.isEmpty(list)) {
            return map;
        }
        for (String s : list) {
            // A line such as "4 packets transmitted, 4 received, 0% packet loss, time 3003ms"
            // splits on commas; the piece with the phrase loses its spaces to "0%packetloss" and
            // is cut before %, giving "0".
            if (s.contains("packet loss")) {
                String[] ss1 = s.split(",");
                if (!CheckUtils.isEmpty(ss1)) {
                    for (String j : ss1) {
                        if (j.contains("packet loss")) {
                            String loss = j.replaceAll(" ", "");
                            loss = loss.substring(0, loss.indexOf("%"));
                            map.put("loss", loss);
                        }
                    }
                }
            } else if (s.contains("min/avg/max/mdev")) {
                // From "rtt min/avg/max/mdev = 10.1/12.4/15.7/2.0 ms" the text from min up to ms,
                // spaces removed, splits on = and then on /; index 1 of the numbers, 12.4, is the
                // average.
                String c1 = s.substring(s.indexOf("min"), s.indexOf("ms"));
                c1 = c1.replaceAll(" ", "");
                String[] s1 = c1.split("=");
                if (!CheckUtils.isEmpty(s1) && !CheckUtils.isEmpty(s1[1])) {
                    String[] s2 = s1[1].split("/");
                    if (!CheckUtils.isEmpty(s2) && !CheckUtils.isEmpty(s2[1])) {
                        String avg = s2[1];
                        map.put("avg", avg);
                    }
                }
            }
        }
        return map;
    }
}
