package com.norrilio.constant;

/**
 * 全局Key配置
 */
public class KeyConstants {

    /**
     * 网络请求基础信息
     */
    public static final String SERVER_HOST_CONFIG_LIST = "SERVER_HOST_CONFIG_LIST";
    /**
     * Sits under the network-request heading together with the server host config list key.
     */
    public static final String SYSTEM_COUNTRY_LIST = "SYSTEM_COUNTRY_LIST";

    public static final String STORE_COMMON_CONFIG = "STORE_COMMON_CONFIG";

    /**
     * Two of the auto-barcode keys use camelCase values rather than their constant names, so
     * stored entries must be looked up through these constants.
     */
    public static final String AUTO_BAR_CODE_KEY = "autoBarCode";
    public static final String AUTO_BAR_CODE_START_NO = "AUTO_BAR_CODE_START_NO";
    public static final String AUTO_BAR_CODE_LAST_TIME_KEY = "autoBarCodeLastTime";

    /**
     * These four keys group the menu sequence number state: the key, the start number, the last
     * time and an on/off switch.
     */
    public static final String MENU_SEQ_KEY = "MENU_SEQ_KEY";
    public static final String MENU_SEQ_START_NO = "MENU_SEQ_START_NO";
    public static final String MENU_SEQ_LAST_TIME = "MENU_SEQ_LAST_TIME";
    public static final String MENU_SEQ_SWITCH = "MENU_SEQ_SWITCH";

    public static final String CATEGORY = "CATEGORY";

}
