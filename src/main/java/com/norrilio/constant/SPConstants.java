/*
 * Gathers SharedPreferences key names. They cover version and sync tracking, last user choices,
 * feature settings and switches, recent client values, environment flags and assorted display
 * options. Every value equals its constant name, so each stored preference is found under a
 * readable key. Values read and written through different constants are stored separately even
 * when they are related. Examples are the scale IP and port, or the sale and bill shift-print
 * switches.
 */
package com.norrilio.constant;

/**
 * SharedPreferences Key配置
 */
public class SPConstants {

    //最后一次保存的初始化数据版本号
    public static final String LAST_INIT_VERSION = "LAST_INIT_VERSION";
    //上一次保存的程序版本号
    public static final String PREV_VERSION = "PREV_VERSION";
    //当前版本
    public static final String LAST_VERSION = "LAST_VERSION";
    //最后一次更新数据时间
    public static final String LAST_UPDATE_DATA_TIME = "LAST_UPDATE_DATA_TIME";
    //最后一次请求服务端时间
    public static final String LAST_SERVER_TIME = "LAST_SERVER_TIME";
    //最后一次选择员工
    public static final String LAST_SELECT_SELLER = "LAST_SELECT_SELLER";
    //最后一次登录用户ID
    public static final String LAST_LOGIN_USER_ID = "LAST_LOGIN_USER_ID";
    //记账绑定状态
    public static final String RENRERIA_CONSUME_MARKET_BIND_STATE = "RENRERIA_CONSUME_MARKET_BIND_STATE";
    //电子秤IP和端口
    public static final String SCALE_IP = "SCALE_IP";
    /**
     * The port is stored under its own key apart from SCALE_IP. Both are needed to reach the
     * scale.
     */
    public static final String SCALE_PORT = "SCALE_PORT";

    //商品单位列表
    public static final String MENU_UNIT_LIST = "MENU_UNIT_LIST";

    /**
     * 功能配置项
     */
    //普通商品设置
    public static final String MENU_SETTING_NORMAL = "MENU_SETTING_NORMAL";
    //服装商品设置
    public static final String MENU_SETTING_CLOTHING = "MENU_SETTING_CLOTHING";
    //折扣板是否展开
    public static final String KEY_DISCOUNT_PANEL_SWITCH = "KEY_DISCOUNT_PANEL_SWITCH";
    //交班打印销售和账单的开关
    public static final String SHIFT_PRINT_SALE = "SHIFT_PRINT_SALE";
    /**
     * A separate switch for bill printing at shift change, independent of SHIFT_PRINT_SALE above.
     */
    public static final String SHIFT_PRINT_BILL = "SHIFT_PRINT_BILL";
    //设置库存数量开关
    public static final String SET_STOCK_NUMBER_SWITCH = "SET_STOCK_NUMBER_SWITCH";
    //菜品搜索框点击清空
    public static final String KEY_MENU_SEARCH_CLICK_CLEAN = "KEY_MENU_SEARCH_CLICK_CLEAN";
    //扫码点单打印次数
    public static final String QR_ORDER_PRINT_COUNT = "QR_ORDER_PRINT_COUNT";
    //库存扫码是否自动添加
    public static final String STOCK_SCAN_AUTO_ADD = "STOCK_SCAN_AUTO_ADD";

    /**
     * 功能开关
     */
    //预约单是否通知厨房
    public static final String TABLE_BOOK_NOTIFY_KITCHEN = "TABLE_BOOK_NOTIFY_KITCHEN";
    //会员查询关键字
    public static final String KEY_MEMBER_QUERY_KEY = "KEY_MEMBER_QUERY_KEY";
    //推送类型手动设置
    public static final String KEY_PUSH_TYPE_HAND_SETTING = "KEY_PUSH_TYPE_HAND_SETTING";
    //促销信息开关
    public static final String PROMOTE_INFO_SWITCH = "PROMOTE_INFO_SWITCH";
    //是否显示菜品付款码提示
    public static final String KEY_SHOW_MENU_PAY_CODE_HINT = "KEY_SHOW_MENU_PAY_CODE_HINT";

    /**
     * 客户端最新配置信息或开关
     */
    //结账备注列表
    public static final String CHECKOUT_REMARK_LIST = "CHECKOUT_REMARK_LIST";
    //上一次的快递公司
    public static final String LAST_EXPRESS_COMPANY = "LAST_EXPRESS_COMPANY";
    //预约上一次的国家代码
    public static final String LAST_BOOK_ORDER_COUNTRY_CODE = "LAST_BOOK_ORDER_COUNTRY_CODE";
    //预约上一次的配送方式
    public static final String LAST_BOOK_ORDER_DELIVERY_TYPE = "LAST_BOOK_ORDER_DELIVERY_TYPE";
    //国家名称
    public static final String KEY_COUNTRY_NAME = "KEY_COUNTRY_NAME";
    //桌台排序方式
    public static final String TABLE_SORT_TYPE = "TABLE_SORT_TYPE";
    //人脸方向、是否镜像
    public static final String KEY_FACE_ORIENTATION = "KEY_FACE_ORIENTATION";
    /**
     * Mirroring is stored apart from KEY_FACE_ORIENTATION, so each can be changed without touching
     * the other.
     */
    public static final String KEY_FACE_MIRROR = "KEY_FACE_MIRROR";
    //会员搜索记录 - 结账
    public static final String KEY_EDIT_SEARCH_MEMBER = "KEY_EDIT_SEARCH_MEMBER";
    //企业点餐访问二维码、Coupon二维码
    public static final String URL_QR_CODE_MALL = "URL_QR_CODE_MALL";
    /**
     * The coupon QR code URL is kept under its own key next to the mall one.
     */
    public static final String URL_QR_CODE_COUPON = "URL_QR_CODE_COUPON";

    /**
     * 系统环境
     */
    //是否属于测试环境
    public static final String IS_TEST_ENV = "IS_TEST_ENV";
    //环境类型
    public static final String ENV_TYPE = "ENV_TYPE";

    /**
     * 账单发送备注
     */
    public static final String KEY_BILL_SEND_REMARK = "KEY_BILL_SEND_REMARK";
    /**
     * 价格标签打印项列表
     */
    public static final String PRICE_TAG_PRINT_ITEM_LIST = "PRICE_TAG_PRINT_ITEM_LIST";
    /**
     * 是否打印换菜退菜单
     */
    public static final String IS_PRINT_CHANGE_BACK_MENU_TICKET = "IS_PRINT_CHANGE_BACK_MENU_TICKET";
    /**
     * 商品标签模版标题列表
     */
    public static final String GOODS_TAG_MODEL_TITLE_LIST = "GOODS_TAG_MODEL_TITLE_LIST";
    /**
     * 自点餐设备是否已经登录
     */
    public static final String IS_SELF_ORDER_LOGIN = "IS_SELF_ORDER_LOGIN";
    /**
     * 是否隐藏通用会员广告
     */
    public static final String AD_RENRERIA_BUSINESS_MEMBER_HIDE = "AD_RENRERIA_BUSINESS_MEMBER_HIDE";

    /**
     * 计次卡搜索记录
     */
    public static final String KEY_EDIT_SEARCH_COUNTING_CARD = "KEY_EDIT_SEARCH_COUNTING_CARD";

    /**
     * A standalone preference key. Like the rest, its value equals its name.
     */
    public static final String START_VIDEO_GUIDE_KEY = "START_VIDEO_GUIDE_KEY";

    /**
     * Also a standalone key whose value equals its name.
     */
    public static final String YUNZHUO_BOX_CLOSE_KEY = "YUNZHUO_BOX_CLOSE_KEY";
}
