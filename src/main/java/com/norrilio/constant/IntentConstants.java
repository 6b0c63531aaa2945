/*
 * Holds shared identifiers for screen navigation. The integer request codes tell apart which
 * started screen is returning a result: 1 is the default and 1000 to 1010 are specific flows. The
 * string constants serve as keys for extras passed between screens, for feature-guide modules, for
 * target pages and for settings-module tags. Sender and receiver must use the same constant for a
 * value to be found.
 */
package com.norrilio.constant;

/**
 * Every member is a public static final constant. The request codes are all distinct, so a
 * returned result can be matched to the flow that started it.
 */
public class IntentConstants {

    //默认request
    public static final int REQUEST_DEFAULT = 1;
    //结账的request
    public static final int REQUEST_CHECKOUT_CODE = 1000;
    //会员登录认证的request
    public static final int REQUEST_MEMBER_CODE = 1001;
    //入库的request
    public static final int REQUEST_STOCK_IN_CODE = 1002;
    //出库的request
    public static final int REQUEST_STOCK_OUT_CODE = 1003;
    //库存盘点
    public static final int REQUEST_STOCK_INVENTORY_CODE = 1004;
    //创建采购单
    public static final int REQUEST_PURCHASE_CODE = 1005;
    //更新预约单中的点单
    public static final int REQUEST_BOOK_ORDER_MENU_UPDATE = 1006;
    //添加预约单
    public static final int REQUEST_BOOK_ORDER_ADD = 1007;
    //更新预约单
    public static final int REQUEST_BOOK_ORDER_DETAIL = 1008;
    //弹出【换菜】对话框
    public static final int REQUEST_CHANGE_BACK_MENU_CODE = 1009;
    //更新云标签模版内容
    public static final int REQUEST_UPDATE_LABEL_TEMPLATE_CODE = 1010;


    //标签模版
    public static final String KEY_TEMPLATE = "TAG_TEMPLATE";
    //菜品分类
    public static final String KEY_CATEGORY = "KEY_CATEGORY";
    /**
     * From here to KEY_SHOW_REFRESH_BUTTON each extra key's string value equals its constant name.
     * KEY_TEMPLATE above does not follow this: its value is TAG_TEMPLATE.
     */
    public static final String KEY_TYPE = "KEY_TYPE";
    public static final String KEY_TITLE = "KEY_TITLE";
    /**
     * KEY_BILL and KEY_BILL_ID are separate keys, so a receiver reads a bill object or a bill id
     * depending on which one the sender used.
     */
    public static final String KEY_BILL = "KEY_BILL";
    public static final String KEY_BILL_TYPE = "KEY_BILL_TYPE";
    public static final String KEY_MEMBER = "KEY_MEMBER";
    public static final String KEY_SUPPLIER = "KEY_SUPPLIER";
    /**
     * This key is distinct from KEY_BILL, so a checkout screen can receive both without one
     * overwriting the other.
     */
    public static final String KEY_CHECKOUT_BILL = "KEY_CHECKOUT_BILL";
    public static final String KEY_COUPON = "KEY_COUPON";
    public static final String KEY_COUNTING_CARD = "KEY_COUNTING_CARD";
    public static final String KEY_STOCK_INVENTORY_IN_OUT = "KEY_STOCK_INVENTORY_IN_OUT";
    public static final String KEY_ACCOUNT = "KEY_ACCOUNT";
    public static final String KEY_CUSTOM_CARD_ID = "KEY_CUSTOM_CARD_ID";
    public static final String KEY_BILL_ID = "KEY_BILL_ID";
    /**
     * KEY_BOOK_ORDER_ID and KEY_BOOK_ORDER are paired the same way as the bill keys: one carries
     * an id, the other a whole booking.
     */
    public static final String KEY_BOOK_ORDER_ID = "KEY_BOOK_ORDER_ID";
    public static final String KEY_BOOK_ORDER = "KEY_BOOK_ORDER";
    public static final String KEY_LABEL = "KEY_LABEL";
    public static final String KEY_CHECKOUT_SUCCESS_HINT_PARAM = "KEY_CHECKOUT_SUCCESS_HINT_PARAM";
    public static final String KEY_ONLINE_PAY_WAITING_RESULT = "KEY_ONLINE_PAY_WAITING_RESULT";
    public static final String KEY_URL = "KEY_URL";
    /**
     * Together with KEY_SHOW_OK_BUTTON and KEY_SHOW_REFRESH_BUTTON below, these keys name display
     * switches passed to the opened screen.
     */
    public static final String KEY_IS_SHOW = "KEY_IS_SHOW";
    public static final String KEY_SHOW_OK_BUTTON = "KEY_SHOW_OK_BUTTON";
    /**
     * KEY_PAGE is the extra key under which a value such as one of the PAGE_ identifiers below can
     * be sent.
     */
    public static final String KEY_PAGE = "KEY_PAGE";
    public static final String KEY_TABLE = "KEY_TABLE";
    public static final String KEY_ADD_MENU = "KEY_ADD_MENU";
    public static final String KEY_SHOW_REFRESH_BUTTON = "KEY_SHOW_REFRESH_BUTTON";
    //云平台时间
    public static final String KEY_SERVER_TIME = "KEY_SERVER_TIME";
    //本地时间
    public static final String KEY_LOCAL_TIME = "KEY_LOCAL_TIME";
    /**
     * Tag
     */
    public static final String KEY_TAG = "KEY_TAG";
    /**
     * 预约的tag
     */
    public static final String TAG_TABLE_BOOK = "KEY_TABLE_BOOK";
    /**
     * 引导
     */
    //引导页
    public static final String GUIDE_PORTAL = "GUIDE_PORTAL";
    //引导首页
    public static final String GUIDE_MAIN = "GUIDE_MAIN";
    //引导类型
    public static final String GUIDE_TYPE = "GUIDE_TYPE";
    //引导模块 -- 商品管理
    public static final String GUIDE_GOODS_MANAGE = "GUIDE_GOODS_MANAGE";
    //引导模块 -- 库存管理
    public static final String GUIDE_STOCK_MANAGE = "GUIDE_STOCK_MANAGE";
    //引导模块 -- 多语言
    public static final String GUIDE_MULTI_LANGUAGE = "GUIDE_MULTI_LANGUAGE";
    //引导模块 -- 双语打印
    public static final String GUIDE_BILINGUAL_TICKET = "GUIDE_BILINGUAL_TICKET";
    //引导模块 -- 电子秤
    public static final String GUIDE_WEIGHT_SCALE = "GUIDE_WEIGHT_SCALE";
    //引导模块 -- 点餐
    public static final String GUIDE_ORDER = "GUIDE_ORDER";
    //云收银员
    public static final String GUIDE_MULTI_CASHIER = "GUIDE_MULTI_CASHIER";
    //引导模块 -- 点餐 - 提示自点餐
    public static final String GUIDE_SELF_ORDER = "GUIDE_SELF_ORDER";
    //记次卡
    public static final String GUIDE_COUNTING_CARD = "GUIDE_COUNTING_CARD";
    //跨店会员
    public static final String GUIDE_MEMBER_ROAM = "GUIDE_MEMBER_ROAM";
    //摇一摇推送
    public static final String GUIDE_MOMENTS_NEAR_PUSH = "GUIDE_MOMENTS_NEAR_PUSH";
    //短信通知
    public static final String GUIDE_SMS_NOTIFY = "GUIDE_SMS_NOTIFY";
    //会员销赠卡
    public static final String GUIDE_CONSUME_MARKET_MEMBER = "GUIDE_CONSUME_MARKET_MEMBER";
    //多地区税率
    public static final String GUIDE_TAX_RATE = "GUIDE_TAX_RATE";
    //通用会员
    public static final String GUIDE_RENRERIA_BUSINESS_MEMBER = "GUIDE_RENRERIA_BUSINESS_MEMBER";
    //引导外卖
    public static final String GUIDE_TAKEOUT = "GUIDE_TAKEOUT";
    //捆绑促销
    public static final String GUIDE_PROMOTE_SECOND_DISCOUNT_ORDER = "GUIDE_PROMOTE_SECOND_DISCOUNT_ORDER";
    /**
     * Second guide key under the bundle-promotion heading above, alongside the second-discount
     * one. Its value equals its name.
     */
    public static final String GUIDE_PROMOTE_BUY_GIFT_ORDER = "GUIDE_PROMOTE_BUY_GIFT_ORDER";
    //广告机
    public static final String GUIDE_SCREEN_ADVERT = "GUIDE_SCREEN_ADVERT";
    //企业点餐
    public static final String GUIDE_QR_ORDER = "GUIDE_QR_ORDER";
    //连锁店
    public static final String GUIDE_STORE_CHAIN = "GUIDE_STORE_CHAIN";
    //会员人脸
    public static final String GUIDE_MEMBER_FACE = "GUIDE_MEMBER_FACE";

    /**
     * 页面
     */
    public static final String PAGE_SETTING_COMMON = "PAGE_SETTING_COMMON";
    /**
     * Differs from PAGE_SETTING_COMMON only by its suffix. Page values are compared as exact
     * strings, so the two are separate targets.
     */
    public static final String PAGE_SETTING_COMMON_SCROLL_BOTTOM = "PAGE_SETTING_COMMON_SCROLL_BOTTOM";
    public static final String PAGE_STOCK_ALERT = "PAGE_STOCK_ALERT";
    public static final String PAGE_FILTER_MEMBER_BIRTHDAY = "PAGE_FILTER_MEMBER_BIRTHDAY";
    /**
     * The page values from here down also equal their constant names.
     */
    public static final String PAGE_SETTING_QR_ORDER = "PAGE_SETTING_QR_ORDER";
    public static final String PAGE_SETTING_TAKEOUT = "PAGE_SETTING_TAKEOUT";
    public static final String PAGE_SMS_NOTIFY = "PAGE_SMS_NOTIFY";
    public static final String PAGE_STORE_INFO = "PAGE_STORE_INFO";
    public static final String PAGE_STORE_CHAIN = "PAGE_STORE_CHAIN";
    public static final String PAGE_SCREEN_ADVERT = "PAGE_SCREEN_ADVERT";

    /**
     * 模块Tag
     */
    public static final String TAG_STORE_INFO_SETTING = "TAG_STORE_INFO_SETTING";
    /**
     * Each module tag's value equals its name. The member-settings tags come first, then the
     * QR-order ones.
     */
    public static final String TAG_MEMBER_BASE_SETTING = "TAG_MEMBER_BASE_SETTING";
    public static final String TAG_MEMBER_DISCOUNT_SETTING = "TAG_MEMBER_DISCOUNT_SETTING";
    public static final String TAG_MEMBER_RECHARGE_SETTING = "TAG_MEMBER_RECHARGE_SETTING";
    public static final String TAG_MEMBER_SMS_NOTIFY_SETTING = "TAG_MEMBER_SMS_NOTIFY_SETTING";
    /**
     * The two QR-order tags are distinct strings, so the base settings and the delivery service
     * can be addressed separately.
     */
    public static final String TAG_QR_ORDER_BASE_SETTING = "TAG_QR_ORDER_BASE_SETTING";
    public static final String TAG_QR_ORDER_DELIVERY_SERVICE = "TAG_QR_ORDER_DELIVERY_SERVICE";

}
