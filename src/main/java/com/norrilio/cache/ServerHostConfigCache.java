/*
 * Picks the cloud endpoint set for the app and rotates through HTTP and websocket servers.
 * resetDefault fills the public URL fields from the norrilio.cloud.host system property or the
 * stored ENV_TYPE and builds a default HTTP entry and a default websocket entry from them. It then
 * calls reset, which loads the locally stored server list, keeps the valid entries and appends the
 * defaults if they are absent. refreshHttpServer and refreshWebsocketServer step round-robin
 * through those lists and rewrite the public fields that other code reads. A background task adds
 * IP-address copies of the plain-http entries to the HTTP rotation.
 */
package com.norrilio.cache;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.norrilio.MyApp;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.ServerHostConfig;
import com.norrilio.model.service.IConfigService;
import com.norrilio.model.service.impl.ConfigServiceImpl;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.XUtils;

import java.net.URL;
import java.util.List;
import java.util.Map;

public class ServerHostConfigCache {

    /**
     * reset keeps only ServerHostConfig entries whose type equals one of these strings; any other
     * type is dropped.
     */
    private static final String TYPE_HTTP = "http";
    private static final String TYPE_WEBSOCKET = "websocket";

    private static final String PRIORITY_TYPE_MASTER = "master";
    private static final String PRIORITY_TYPE_SLAVE = "slave";

    public static String SERVER_URL;//服务器地址
    public static String SERVER_V2_URL;//服务器地址, 注意地址后面没有.../
    public static String SERVER_BASE_URL;//服务器地址, 注意地址后面没有.../
    public static String NORRILIO_SERVER_URL;//服务器地址

    /**
     * SERVER_HOST takes the host field of the current HTTP rotation entry, which for IP-address
     * copies holds the original host name. SERVER_HOST_V2 is the name that refreshHttpServer looks
     * up in mHostIpMap.
     */
    public static String SERVER_HOST;
    public static String SERVER_HOST_V2;

    /**
     * resetDefault only seeds these; refreshWebsocketServer overwrites them from the current
     * websocket rotation entry.
     */
    public static String WEB_SOCKET_SERVER_URL;
    public static String WEB_SOCKET_PATH;
    public static String WEB_SOCKET_SERVER_HOST;

    public static String FILE_SERVER_URL;
    public static String FILE_UPLOAD_SERVER_URL;
    public static String AI_PICTURE_UPLOAD_SERVER_URL;

    /**
     * These are templates with %d or {storeId}/{menuId} placeholders; nothing in this class fills
     * them in.
     */
    public static String QR_CARD_CODE_URL_FORMAT;
    public static String MOBILE_URL;
    public static String MENU_IMAGE_SET_URL_FORMAT;
    public static String AD_IMAGE_SET_URL_FORMAT;
    public static String HELP_CENTER_URL_FORMAT;
    public static String SXPAY_WITHDRAW_INCOME_PATH_FORMAT;

    public static String FACE_STORE_PREFIX;

    /**
     * Rebuilt from the environment URLs on every resetDefault. reset compares list entries against
     * their url and appends these defaults only when no stored entry matches.
     */
    private static ServerHostConfig mDefaultHttpServer;
    private static ServerHostConfig mDefaultWebsocketServer;

    /**
     * Round-robin cursors into the two lists. A value of -1 makes the next refresh pick index 0,
     * and an index past the end wraps to 0.
     */
    private static int mLastHttpServerIndex;
    private static int mLastWebsocketServerIndex;
    private static List<ServerHostConfig> mHttpServerList = Lists.newArrayList();
    private static List<ServerHostConfig> mWebsocketServerList = Lists.newArrayList();

    /**
     * Maps a host name to an IP address. setupHostIpMap seeds it and hostToIp updates it. It is
     * the fallback when a lookup fails and the source for the V2 host rewrite in
     * refreshHttpServer.
     */
    private static Map<String, String> mHostIpMap = Maps.newHashMap();

    static {
        // The map is seeded before resetDefault starts the background lookups through reset, so a
        // failed lookup can still fall back to these entries.
        setupHostIpMap();
        resetDefault();
    }


    private static void setupHostIpMap() {
        mHostIpMap.put("dev.pos-vendor.example", "203.0.113.10");
        mHostIpMap.put("api.pos-vendor.example", "203.0.113.20");
        mHostIpMap.put("push.pos-vendor.example", "203.0.113.20");
    }

    public static void resetDefault() {
        // A non-empty norrilio.cloud.host system property wins over ENV_TYPE. Otherwise ENV_TYPE
        // 1, 2 and 3 each select their own URL set, and any other value, including the default 0,
        // selects the last branch.
        int envType = SPUtils.getInt(MyApp.getInstance(), "ENV_TYPE", 0);
        String localHost = System.getProperty("norrilio.cloud.host");//本机的云服务替身 host:port (stubs/com/norrilio/standin/cloud)
        if (!CheckUtils.isEmpty(localHost)) {

            // Every field is built from the given host:port with the same path layout, so all
            // endpoints point at that one host.
            SERVER_URL = "http://" + localHost + "/pos/";
            SERVER_V2_URL = "http://" + localHost + "/pos/pos";
            SERVER_BASE_URL = "http://" + localHost;
            SERVER_HOST = "";
            SERVER_HOST_V2 = localHost;

            WEB_SOCKET_SERVER_URL = "http://" + localHost + "/pos";
            WEB_SOCKET_PATH = "/websocket";
            WEB_SOCKET_SERVER_HOST = "";

            FILE_SERVER_URL = "http://" + localHost + "/fs/f?f=";
            FILE_UPLOAD_SERVER_URL = "http://" + localHost + "/fs";
            AI_PICTURE_UPLOAD_SERVER_URL = "http://" + localHost + "/fs";

            NORRILIO_SERVER_URL = "http://" + localHost + "/boss/";
            QR_CARD_CODE_URL_FORMAT = "http://" + localHost + "/mobile/t/s/%d";
            MENU_IMAGE_SET_URL_FORMAT = "http://" + localHost + "/mobile/a/m?p={storeId},{menuId}";
            AD_IMAGE_SET_URL_FORMAT = "http://" + localHost + "/mobile/a/p?p={storeId}";
            FACE_STORE_PREFIX = "";
            HELP_CENTER_URL_FORMAT = "http://" + localHost + "/cloud/node/vendor/helpmain.html?storeId={storeId}";
            MOBILE_URL = "http://" + localHost + "/mobile";
            SXPAY_WITHDRAW_INCOME_PATH_FORMAT = "http://" + localHost + "/app/sxpay.jsp?storeId={storeId}";

        } else if (envType == 1) {

            SERVER_URL = "http://dev.pos-vendor.example/pos_api/";
            SERVER_V2_URL = "http://dev.pos-vendor.example/pos_v2/cloud-pos";
            SERVER_BASE_URL = "http://dev.pos-vendor.example";
            SERVER_HOST = "";
            SERVER_HOST_V2 = "dev.pos-vendor.example";

            WEB_SOCKET_SERVER_URL = "http://dev.pos-vendor.example/pos";
            WEB_SOCKET_PATH = "/websocket2";
            WEB_SOCKET_SERVER_HOST = "";

            FILE_SERVER_URL = "http://dev.pos-vendor.example/fileserver2/f?f=";
            FILE_UPLOAD_SERVER_URL = "http://dev.pos-vendor.example/fileserver2";
            AI_PICTURE_UPLOAD_SERVER_URL = "http://dev.pos-vendor.example/fileserver2";

            NORRILIO_SERVER_URL = "http://192.168.11.238:8085/teashop_api/";
            QR_CARD_CODE_URL_FORMAT = "http://dev.pos-vendor.example/cloud-mobile/t/s/%d";
            MENU_IMAGE_SET_URL_FORMAT = "http://dev.pos-vendor.example/cloud-mobile/a/m?p={storeId},{menuId}";
            AD_IMAGE_SET_URL_FORMAT = "http://dev.pos-vendor.example/cloud-mobile/a/p?p={storeId}";
            FACE_STORE_PREFIX = "";
            HELP_CENTER_URL_FORMAT = "http://dev.pos-vendor.example/cloud/node/vendor/helpmain.html?storeId={storeId}";
            MOBILE_URL = "http://dev.pos-vendor.example/cloud-mobile";
            SXPAY_WITHDRAW_INCOME_PATH_FORMAT = "http://dev.pos-vendor.example/pos_app/sxpay.jsp?storeId={storeId}";

        } else if (envType == 2) {

            SERVER_URL = "http://test.pos-vendor.example/pos_api/";
            SERVER_V2_URL = "http://test.pos-vendor.example/pos_v2/cloud-pos";
            SERVER_BASE_URL = "http://test.pos-vendor.example";
            SERVER_HOST = "";
            SERVER_HOST_V2 = "test.pos-vendor.example";

            WEB_SOCKET_SERVER_URL = "http://test.pos-vendor.example/pos";
            WEB_SOCKET_PATH = "/websocket2";
            WEB_SOCKET_SERVER_HOST = "";

            FILE_SERVER_URL = "http://dev.pos-vendor.example/fileserver2/f?f=";
            FILE_UPLOAD_SERVER_URL = "http://dev.pos-vendor.example/fileserver2";
            AI_PICTURE_UPLOAD_SERVER_URL = "http://dev.pos-vendor.example/fileserver2";

            NORRILIO_SERVER_URL = "http://192.168.11.238:8083/teashop_api_test/";
            QR_CARD_CODE_URL_FORMAT = "http://test.pos-vendor.example/cloud-mobile/t/s/%d";
            MENU_IMAGE_SET_URL_FORMAT = "http://test.pos-vendor.example/cloud-mobile/a/m?p={storeId},{menuId}";
            AD_IMAGE_SET_URL_FORMAT = "http://test.pos-vendor.example/cloud-mobile/a/p?p={storeId}";
            FACE_STORE_PREFIX = "";
            HELP_CENTER_URL_FORMAT = "http://dev.pos-vendor.example/cloud-test/node/vendor/helpmain.html?storeId={storeId}";
            MOBILE_URL = "http://test.pos-vendor.example/cloud-mobile";
            SXPAY_WITHDRAW_INCOME_PATH_FORMAT = "http://dev.pos-vendor.example/pos_app_test/sxpay.jsp?storeId={storeId}";

        } else if (envType == 3) {

            SERVER_URL = "http://api.pos-partner.example/pos/";
            SERVER_V2_URL = "http://api.pos-partner.example/pos/pos";
            SERVER_BASE_URL = "http://api.pos-partner.example";
            SERVER_HOST = "";
            SERVER_HOST_V2 = "api.pos-partner.example";

            WEB_SOCKET_SERVER_URL = "http://api.pos-partner.example/pos";
            WEB_SOCKET_PATH = "/websocket";
            WEB_SOCKET_SERVER_HOST = "";

            FILE_SERVER_URL = "https://api.pos-partner.example/fs/f?f=";
            FILE_UPLOAD_SERVER_URL = "https://api.pos-partner.example/fs";
            AI_PICTURE_UPLOAD_SERVER_URL = "http://203.0.113.30:9101/fileserver";

            NORRILIO_SERVER_URL = "https://api.pos-partner.example/boss/";
            QR_CARD_CODE_URL_FORMAT = "https://api.pos-partner.example/mobile/t/s/%d";
            MENU_IMAGE_SET_URL_FORMAT = "https://api.pos-partner.example/mobile/a/m?p={storeId},{menuId}";
            AD_IMAGE_SET_URL_FORMAT = "https://api.pos-partner.example/mobile/a/p?p={storeId}";
            FACE_STORE_PREFIX = "600";
            HELP_CENTER_URL_FORMAT = "http://api.pos-partner.example/cloud/node/vendor/helpmain.html?storeId={storeId}";
            MOBILE_URL = "https://api.pos-partner.example/mobile";
            SXPAY_WITHDRAW_INCOME_PATH_FORMAT = "https://m.pos-vendor.example/app/sxpay.jsp?storeId={storeId}";

        } else {

            SERVER_URL = "http://api.pos-vendor.example/pos/";
            SERVER_V2_URL = "http://api.pos-vendor.example/pos/pos";
            SERVER_BASE_URL = "http://api.pos-vendor.example";
            SERVER_HOST = "";
            SERVER_HOST_V2 = "api.pos-vendor.example";

            WEB_SOCKET_SERVER_URL = "http://api.pos-vendor.example/pos";
            WEB_SOCKET_PATH = "/websocket";
            WEB_SOCKET_SERVER_HOST = "";

            FILE_SERVER_URL = "https://api.pos-vendor.example/fs/f?f=";
            FILE_UPLOAD_SERVER_URL = "https://api.pos-vendor.example/fs";
            AI_PICTURE_UPLOAD_SERVER_URL = "http://203.0.113.30:9101/fileserver";

            NORRILIO_SERVER_URL = "https://api.pos-vendor.example/boss/";
            QR_CARD_CODE_URL_FORMAT = "https://api.pos-vendor.example/mobile/t/s/%d";
            MENU_IMAGE_SET_URL_FORMAT = "https://api.pos-vendor.example/mobile/a/m?p={storeId},{menuId}";
            AD_IMAGE_SET_URL_FORMAT = "https://api.pos-vendor.example/mobile/a/p?p={storeId}";
            FACE_STORE_PREFIX = "600";
            HELP_CENTER_URL_FORMAT = "http://api.pos-vendor.example/cloud/node/vendor/helpmain.html?storeId={storeId}";
            MOBILE_URL = "https://api.pos-vendor.example/mobile";
            SXPAY_WITHDRAW_INCOME_PATH_FORMAT = "https://m.pos-vendor.example/app/sxpay.jsp?storeId={storeId}";

        }

        // The defaults must exist before reset() below runs, because reset reads
        // mDefaultHttpServer.url and mDefaultWebsocketServer.url, and the first call comes from
        // the static block.
        mDefaultHttpServer = new ServerHostConfig();
        mDefaultHttpServer.url = SERVER_URL;
        mDefaultHttpServer.type = ServerHostConfigCache.TYPE_HTTP;
        mDefaultHttpServer.priorityType = ServerHostConfigCache.PRIORITY_TYPE_SLAVE;

        mDefaultWebsocketServer = new ServerHostConfig();
        mDefaultWebsocketServer.url = WEB_SOCKET_SERVER_URL;
        mDefaultWebsocketServer.path = WEB_SOCKET_PATH;
        mDefaultWebsocketServer.type = ServerHostConfigCache.TYPE_WEBSOCKET;
        mDefaultWebsocketServer.priorityType = ServerHostConfigCache.PRIORITY_TYPE_SLAVE;

        reset();

        // The cursors are set to -1 after reset, so both refresh calls below land on index 0. That
        // is the first stored entry, or the default when nothing was stored.
        mLastHttpServerIndex = -1;
        mLastWebsocketServerIndex = -1;

        refreshHttpServer(SERVER_URL);//每次请求个接口时应传入当前接口的SERVER_URL, 以获得下一个更新后的SERVER_URL
        refreshWebsocketServer();
    }

    /**
     * Callers pass the URL their request used, and the rotation advances only while that URL still
     * equals SERVER_URL, so several callers reporting the same URL move the cursor once. Example:
     * with three entries and cursor 2, a matching url makes the index 3, which wraps to 0, and
     * SERVER_URL becomes the first entry's url.
     */
    public synchronized static void refreshHttpServer(String url) {

        LogUtils.d("refreshHttpServer enter..........:" + url);
        // When the caller's url differs from SERVER_URL but contains the SERVER_HOST_V2 name, and
        // mHostIpMap holds an address for that name, the name is replaced by the address in
        // SERVER_V2_URL and SERVER_BASE_URL.
        if (!CheckUtils.isEmpty(url) && !CheckUtils.isEquals(url, SERVER_URL) && url.contains(SERVER_HOST_V2)) {
            String ip = mHostIpMap.get(SERVER_HOST_V2);
            if (ip != null) {
                SERVER_V2_URL = SERVER_V2_URL.replace(SERVER_HOST_V2, ip);
                SERVER_BASE_URL = SERVER_BASE_URL.replace(SERVER_HOST_V2, ip);
                LogUtils.d("SERVER_V2_URL:" + SERVER_V2_URL);
            }
        }

        // reset always appends at least the default to the list, so this branch is only a fallback
        // that restores the default URL.
        if (CheckUtils.isEmpty(mHttpServerList)) {
            SERVER_URL = mDefaultHttpServer.url;
            SERVER_HOST = "";
            return;
        }

        if (!CheckUtils.isEquals(url, SERVER_URL)) {
            LogUtils.d("refreshHttpServer failed, not equals url:" + url + "  SERVER_URL:" + SERVER_URL);
            return;
        }

        int index = ++mLastHttpServerIndex;
        if (index >= mHttpServerList.size()) {
            index = mLastHttpServerIndex = 0;
        }
        SERVER_URL = mHttpServerList.get(index).url;
        SERVER_HOST = mHttpServerList.get(index).host;

        LogUtils.d("refreshHttpServer current url:" + SERVER_URL + "  host:" + SERVER_HOST);
    }

    /**
     * Advances the websocket cursor on every call, with no URL check, and copies the chosen
     * entry's url, path and host; with a single entry every call returns that same entry.
     */
    public static void refreshWebsocketServer() {
        if (CheckUtils.isEmpty(mWebsocketServerList)) {
            WEB_SOCKET_SERVER_URL = mDefaultWebsocketServer.url;
            WEB_SOCKET_PATH = mDefaultWebsocketServer.path;
            WEB_SOCKET_SERVER_HOST = "";
            return;
        }

        int index = ++mLastWebsocketServerIndex;
        if (index >= mWebsocketServerList.size()) {
            index = mLastWebsocketServerIndex = 0;
        }
        WEB_SOCKET_SERVER_URL = mWebsocketServerList.get(index).url;
        WEB_SOCKET_PATH = mWebsocketServerList.get(index).path;
        WEB_SOCKET_SERVER_HOST = mWebsocketServerList.get(index).host;

        LogUtils.d("refreshWebsocketServer current url:" + WEB_SOCKET_SERVER_URL + "  path:" + WEB_SOCKET_PATH + "  host:" + WEB_SOCKET_SERVER_HOST);
    }

    /**
     * Rebuilds both rotation lists: http entries need a non-empty url, websocket entries need both
     * url and path, and anything else is dropped. The matching default is appended unless an entry
     * with the same url was found, so each list ends up non-empty. The cursors are not reset here;
     * a cursor past a shrunken list wraps to 0 on the next refresh.
     */
    public static void reset(List<ServerHostConfig> serverHostConfigList) {
        mHttpServerList.clear();
        mWebsocketServerList.clear();
        boolean containDefaultHttpServer = false, containDefaultWebsocketServer = false;
        if (!CheckUtils.isEmpty(serverHostConfigList)) {
            for (ServerHostConfig config : serverHostConfigList) {
                if (!CheckUtils.isEmpty(config.url) && CheckUtils.isEquals(config.type, TYPE_HTTP)) {
                    mHttpServerList.add(config);
                    if (CheckUtils.isEquals(config.url, mDefaultHttpServer.url)) {
                        containDefaultHttpServer = true;
                    }
                } else if (!CheckUtils.isOrEmpty(config.url, config.path)
                        && CheckUtils.isEquals(config.type, TYPE_WEBSOCKET)) {
                    // Websocket paths are given a leading slash, so ws becomes /ws. The caller's
                    // config object is changed in place.
                    config.path = config.path.startsWith("/") ? config.path : ("/" + config.path);
                    mWebsocketServerList.add(config);
                    if (CheckUtils.isEquals(config.url, mDefaultWebsocketServer.url)) {
                        containDefaultWebsocketServer = true;
                    }
                }
            }
        }

        if (!containDefaultHttpServer) {
            mHttpServerList.add(mDefaultHttpServer);
        }
        if (!containDefaultWebsocketServer) {
            mWebsocketServerList.add(mDefaultWebsocketServer);
        }

        LogUtils.d("mHttpServerList:" + mHttpServerList);
        LogUtils.d("mWebsocketServerList:" + mWebsocketServerList);

        // The IP-address copies arrive later from a background task, so right after reset the HTTP
        // list holds only the kept entries and the default.
        parseHostToIpAsync();

    }

    private static void parseHostToIpAsync() {
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                // Works on a copy of the current HTTP list and then replaces the field with it, so
                // the list is not modified element by element while refreshes read it.
                List<ServerHostConfig> list = Lists.newArrayList(mHttpServerList);
                List<ServerHostConfig> ipList = createServerIpConfigList(list);
                if (!CheckUtils.isEmpty(ipList)) {
                    list.addAll(ipList);
                }
                mHttpServerList = list;
                LogUtils.d("mHttpServerList:" + mHttpServerList);
            }
        });
    }

    /**
     * Builds one IP-address twin per plain-http config. The host name in the url is replaced by
     * its resolved address, and the original name goes into host; a url with host h resolving to a
     * becomes the same url with a in place of h and host set to h. Configs are skipped when the
     * host is already an IP, the lookup yields nothing, or the protocol is https. A malformed url
     * only prints its exception.
     */
    private static List<ServerHostConfig> createServerIpConfigList(List<ServerHostConfig> configList) {
        Map<String, ServerHostConfig> ipConfigMap = Maps.newLinkedHashMap();
        for (ServerHostConfig config : configList) {
            try {
                URL url = new URL(config.url);
                String host = url.getHost();
                String ip = hostToIp(host);
                LogUtils.d("host:" + host + " ip:" + ip);
                if (CheckUtils.isOrEmpty(host, ip) || "https".equalsIgnoreCase(url.getProtocol())) {
                    continue;
                }
                ServerHostConfig ipConfig = MappingUtils.mapping(config, ServerHostConfig.class);
                ipConfig.url = ipConfig.url.replace(host, ip);
                ipConfig.host = host;
                // The url-plus-host key keeps only the first twin for configs that resolve to the
                // same address url and host, in list order.
                String key = ipConfig.url + ipConfig.host;
                if (ipConfigMap.get(key) == null) {
                    ipConfigMap.put(key, ipConfig);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Lists.newArrayList(ipConfigMap.values());
    }

    /**
     * Returns null for an empty host or one that is already an IP. Otherwise the result of
     * Api.hostToIp is stored in mHostIpMap and returned. If the lookup throws, the earlier map
     * entry, such as one seeded by setupHostIpMap, is returned instead.
     */
    private static String hostToIp(String host) {
        if (!CheckUtils.isEmpty(host) && !CheckUtils.isIP(host)) {
            try {
                String ip = Api.hostToIp(host);
                mHostIpMap.put(host, ip);
            } catch (MException e) {
                e.printStackTrace();
            }
            return mHostIpMap.get(host);
        }
        return null;
    }

    public static void reset() {
        reset(getLocalList());
    }

    /**
     * A query failure yields an empty list, so reset falls back to the two defaults alone.
     */
    private static List<ServerHostConfig> getLocalList() {
        IConfigService configService = new ConfigServiceImpl();
        try {
            return configService.queryServerHostConfigList();
        } catch (MException e) {
            e.printStackTrace();
            return Lists.newArrayList();
        }
    }

}
