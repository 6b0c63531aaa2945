/*
 * Collects the constants the app shares: URL templates with either %s slots for String.format or
 * braced names for text replacement, sentinel ids, time strings and numeric limits at the top
 * level, and nested classes that each group one family of int or String codes. There are no
 * methods and no mutable state, so no call order applies. Nearly every field is a static final
 * primitive or String with a constant initializer, which javac copies into each class that reads
 * it, so a changed value only reaches those classes once they are recompiled. Several nested
 * classes reuse a name with a different number, so a code means something only within its own
 * class.
 */
package com.norrilio.constant;

/**
 * Holds only static members. The nested classes are declared without static, but their fields are
 * constant variables, so a reference such as Constants.BillState.PAY needs no instance of either
 * class.
 */
public class Constants {

    /**
     * Lowercase key strings; each reader and writer that refers to these fields gets the same
     * text.
     */
    public static final String CMD = "cmd";
    public static final String ACTION = "action";

    /**
     * The two %s slots are filled in order by String.format and joined by a hyphen:
     * String.format(QR_CODE_URL_FORMAT, "600123", DEFAULT_TABLE_CODE) ends in p=600123-001. With
     * fewer than two arguments it throws MissingFormatArgumentException, and extra arguments are
     * ignored. TAKEOUT_QR_CODE_URL_FORMAT is the same template with &hasTakeout=1 added.
     */
    public static final String QR_CODE_URL_FORMAT = "https://api.pos-vendor.example/wx/wxChatPay/store?p=%s-%s";
    public static final String TAKEOUT_QR_CODE_URL_FORMAT = "https://api.pos-vendor.example/wx/wxChatPay/store?p=%s-%s&hasTakeout=1";
    /**
     * Braced names instead of %s, so String.format passes them through unchanged, and each of
     * {storeId}, {userId} and {sign} has to be replaced as text. The value is a relative path with
     * no scheme or host.
     */
    public static final String WORK_ORDER_URL_FORMAT = "to_miMobile.jsp?storeId={storeId}&userId={userId}&sign={sign}";
    /**
     * Two %s slots in order: the first fills p and the second fills toVip_storeId.
     */
    public static final String MEMBER_CODE_URL_FORMAT = "https://api.pos-vendor.example/wx/wxChatPay/store?p=%s&toVip_storeId=%s";


    /**
     * One %s fills a path segment: String.format(BASE_STORE_LOGO_URL_FORMAT, "600123") gives
     * /images/600123/storeLogo.jpg. It starts with a slash and has no host.
     */
    public static final String BASE_STORE_LOGO_URL_FORMAT = "/images/%s/storeLogo.jpg";

    /**
     * A String, so the leading zeros are kept. Parsing it to an int would give 1 and lose them.
     */
    public static final String DEFAULT_TABLE_CODE = "001";

    public static final int DEFAULT_ID = 0;

    /**
     * These sentinels are negative numbers held as Strings, unlike the int DEFAULT_ID. They match
     * only through String.equals on the same text, and "-1000" never equals the int -1000.
     */
    public static final String DEFAULT_NOBARCODE_MENU_ID = "-1000";

    public static final String DEFAULT_REAL_TIME_MEAL = "-200";

    /**
     * The text "0", as opposed to DEFAULT_ID, which is the int 0. The two are never equal without
     * a conversion.
     */
    public static final String DEFAULT_CODE = "0";

    public static final String DEFAULT_AMOUNT_STAR = "***";

    /**
     * A long with no unit in its type, so the call that receives it sets the unit. Read as
     * milliseconds, 500 is half a second.
     */
    public static final long DEFAULT_SEARCH_DELAY = 500;

    public static final String DEFAULT_All = "-100";

    /**
     * Joined by concatenation, never by arithmetic: "600" + "123" gives "600123".
     */
    public static final String STORE_ID_PREFIX = "600";

    public static final String STORE_OWNER_ID = "10000";

    /**
     * Another dashed text sentinel, "-1". Comparisons must use equals, not ==, because a String
     * built at run time is not the same object as the literal.
     */
    public static final String DEFAULT_FIRST_CATEGORY_CODE = "-1";

    /**
     * The package name of Android's system Settings app. It can be passed to PackageManager or set
     * on an Intent to address that app.
     */
    public static final String SETTINGS_PKG = "com.android.settings";

    /**
     * Boxed Integers, not ints. Neither is a constant variable, so they are not inlined into
     * readers and cannot serve as switch case labels. They are assigned at class initialization,
     * so unboxing them never meets null.
     */
    public static final Integer DEFAULT_YUNZHUO_MP_STORE_ID = 28856;
    public static final Integer DEFAULT_XGD_MP_STORE_ID = 39453;

    /**
     * Lowercase text tags matched by value. The last one is a string of digits, while the others
     * are lowercase words.
     */
    public class StoreOrderFrom {
        public static final String SXPAY = "sxpay";
        public static final String TONGBANG = "tongbang";
        public static final String YUNZHUO = "yunzhuo";
        public static final String XINGUODU = "xinguodu";
        public static final String SHANXIYOUZHENG = "shanxiyouzheng";
        public static final String HAINANNONGXIN = "hainannongxin";
        public static final String ZHUIQIU = "zhuiqiu";
        public static final String ALIBABA = "1688";
    }

    public static final String NETWORK_HOT_HELP_URL = "file:///android_asset/guide/guide.html";

    public static final String SERVICE_AGREEMENT_URL = "file:///android_asset/agreement/service_agreement.html";

    /**
     * The product is computed in int arithmetic and only then widened to long: 1000 * 60 * 30 =
     * 1,800,000, which is thirty minutes if counted in milliseconds. That fits in an int, but a
     * larger product such as 1000 * 60 * 60 * 24 * 30 = 2,592,000,000 would overflow before
     * widening unless one factor were written as a long, for example 1000L.
     */
    public static final long PRINT_TICKET_DELETE_TIME =  1000 * 60 * 30;

    /**
     * Clock times as zero-padded HH:mm:ss text, and the window from 08:00:00 to 23:00:00 is 15
     * hours. Because every field is two digits, plain String comparison orders these values the
     * same way the clock does: "08:00:00".compareTo("23:00:00") is negative.
     */
    public static final String BUSINESS_BEGIN_TIME = "08:00:00";
    public static final String BUSINESS_END_TIME = "23:00:00";

    /**
     * At "04:00:00", this is earlier than BUSINESS_BEGIN_TIME, so it falls outside the 08:00 to
     * 23:00 window.
     */
    public static final String AUTO_BARCODE_RESET_TIME = "04:00:00";

    public class QRCodeURLType {
        public static final String MALL = "m";
        public static final String COUPON = "c";
    }

    public static final String MANAGEMENT_URL = "http://portal-test.example/teashop_portal/userLogin.jsp";

    /**
     * Five braced placeholders, all filled by text replacement. The p value is fixed in the
     * literal, not a slot. Substituted values go in as given, so one containing & or = would split
     * the query string unless it is URL-encoded first.
     */
    public static final String RENRERIA_MEMBER_PAY_URL_FORMAT = "https://api.pos-vendor.example/mimall?p=22212&fromStoreId={fromStoreId}&billId={billId}&amount={amount}&serviceName={serviceName}&payStoreId={payStoreId}&target=memberPay";

    /**
     * The single %s sets srcStoreId. The p value is the same fixed literal as in the member-pay
     * URL above.
     */
    public static final String RENRERIA_STORE_QR_CODE_URL_FORMAT = "https://api.pos-vendor.example/mimall?p=22212&srcStoreId=%s";

    public static final String CARD_GIF_URL = "assets://drawable/ic_card.gif";

	public static final String RFID_HINT_GIF_URL = "assets://drawable/ic_rfid_hint.gif";

    public static final String POS_TEST_PKG = "cn.renreria.postest";

    /**
     * At -2, this differs from DEFAULT_ID (0) and from every positive id, so it cannot be confused
     * with either.
     */
    public static final int DEFAULT_STORE_ID = -2;

    public static final long DEFAULT_VALUED_SERVICE_TIME = 2099;

    public static final int VALUED_SERVICE_FOREVER_TIME = -1;

    /**
     * Upper bounds held as ints. Whether each bound is inclusive is decided where it is compared.
     */
    public static final int MAX_BATCH_ADD = 20;

    public static final int MAX_BILL_GOODS_COUNT = 200;

    public static final int MAX_BILL_ITEM_TASTE_COUNT = 15;

    /**
     * A double, 5.0, although the name reads as a count. Compared with an int, the int widens to
     * double, so 5 == 5.0 is true and 6 > 5.0 is true.
     */
    public static final double MAX_CHECKOUT_PRINT_COUNT = 5.0d;

    /**
     * 0.02 has no exact binary double value, so a price difference that is exactly two cents on
     * paper can compute to slightly above or below this constant.
     */
    public static final double WIGHT_GOODS_PRICE_DIFF = 0.02d;

    public static final int BARCODE_SCALE_JIN_SHOP_CODE_LIMIT = 20;

    public static final int BARCODE_SCALE_KG_SHOP_CODE_LIMIT = 10;

    /**
     * The %s slots are filled in order. MALL_QR_CODE_URL_FORMAT takes two, p and then tableCode;
     * the takeout, mall and two member variants below take one, p. For example,
     * String.format(MALL_QR_CODE_URL_FORMAT, "600123", "001") gives
     * ...mimall?p=600123&tableCode=001&target=restaurant.
     */
    public static final String MALL_QR_CODE_URL_FORMAT = "https://api.pos-vendor.example/mimall?p=%s&tableCode=%s&target=restaurant";

    public static final String MALL_TAKEOUT_QR_CODE_URL_FORMAT = "https://api.pos-vendor.example/mimall?p=%s&hasTakeout=1&target=restaurant";

    public static final String MALL_URL_FORMAT = "https://api.pos-vendor.example/mimall?p=%s";

    public static final String MALL_MEMBER_URL_FORMAT = "https://api.pos-vendor.example/mimall?p=%s&target=mine";

    public static final String MALL_FOOD_MEMBER_URL_FORMAT = "https://api.pos-vendor.example/mimall?p=%s&target=restaurantMine";

    /**
     * p is fixed in the literal; the only %s sets fromStoreId.
     */
    public static final String CONSUME_MARKET_MEMBER_BIND_URL_FORMAT = "https://api.pos-vendor.example/mimall?p=22212&fromStoreId=%s";

    /**
     * The BRAND_ templates carry a {storeId} path marker as well as %s slots. String.format fills
     * only the slots and leaves {storeId} as it is, so a separate text replacement is also needed.
     * The two steps don't touch each other's markers unless a substituted value itself contains %s
     * or {storeId}.
     */
    public static final String BRAND_QR_CODE_URL_FORMAT = "https://api.pos-vendor.example/mimall/{storeId}?p=%s&tableCode=%s&target=restaurant";

    public static final String BRAND_TAKEOUT_QR_CODE_URL_FORMAT = "https://api.pos-vendor.example/mimall/{storeId}?p=%s&hasTakeout=1&target=restaurant";

    public static final String BRAND_MALL_URL_FORMAT = "https://api.pos-vendor.example/mimall/{storeId}?p=%s";

    public static final String BRAND_MALL_MEMBER_URL_FORMAT = "https://api.pos-vendor.example/mimall/{storeId}?p=%s&target=mine";

    public static final String BRAND_MALL_FOOD_MEMBER_URL_FORMAT = "https://api.pos-vendor.example/mimall/{storeId}?p=%s&target=restaurantMine";

    /**
     * Same braced style as RENRERIA_MEMBER_PAY_URL_FORMAT; here the store id reaches p by text
     * replacement, whereas the %s formats reach it through String.format.
     */
    public static final String OBTAIN_CODE_URL_FORMAT = "https://api.pos-vendor.example/mimall?p={storeId}&billId={billId}&tableCode={tableCode}&target=obtainCode";

    public static final int CUSTOM_SUBJECT_ID_START = 1000;

    public static final int CUSTOM_SUBJECT_MAX_COUNT = 5;

    /**
     * Starts with &, so it extends a URL that already has a ? query. Appended to a URL with no
     * query, it would not begin a query string.
     */
    public static final String IMAGE_RANDOM_PREFIX = "&a=";

    /**
     * DEFAULT (-1) is below both real roles, 0 and 1, so no device can hold it by accident.
     */
    public class DeviceType {
        public static final int DEFAULT = -1;
        public static final int VICE_DEVICE = 0;
        public static final int MAIN_DEVICE = 1;
    }

    public class APPID {
        public static final int ANDROID = 1;
    }

    /**
     * A rate's bounds as doubles, 0.0 and 1.0. A percentage such as 85 must first be divided by
     * 100, giving 0.85, to land between them.
     */
    public class RateRange {
        public static final double MIN = 0.0;
        public static final double MAX = 1.0;
    }

    /**
     * The numbering differs from BookState: here BOOKING is 2, there it is 1. A value read from
     * one class can't be tested against the other.
     */
    public class TableState {
        public static final int EMPTY = 0;
        public static final int USING = 1;
        public static final int BOOKING = 2;
    }

    /**
     * Not contiguous and not in value order: 101 is declared before 11 and 14, and -10 is
     * negative. A range check can't validate these codes; only a match against the listed values
     * can.
     */
    public class BillFrom {
        public static final int POS = 0;
        public static final int QR_DISHES = 1;
        public static final int TABLE_BOOK = 101;
        public static final int BOOK_DISH = 11;
        public static final int PDA = 14;
        public static final int POINTS_EXCHANGE = -10;

    }

    /**
     * BillState and BillType both have a CHECKOUT, but here it is 2 and in BillType it is 0. Each
     * code belongs to its own class.
     */
    public class BillState {
        public static final int UNPAY = 0;
        public static final int PAY = 1;
        public static final int CHECKOUT = 2;
        public static final int CANCEL = 3;
    }

    public class MemberDiscountSuperpose {
        public static final int YES = 1;
        public static final int NO = 0;
    }

    public class MemberDiscountType {
        public static final int RATE = 0;
        public static final int PRICE = 1;
    }

    public class MemberCalculateRule {
        public static final int ROUND = 0;
        public static final int FLOOR = 1;
    }

    /**
     * Spread-out values (2, 3, 11, 35, 100, 101, 103, 120, 999), so only an exact match selects a
     * type; no ordering or range among them is implied.
     */
    public class BusinessType {
        public static final int BAR = 2;
        public static final int TABLE = 3;
        public static final int CANTEEN = 999;
        public static final int BAR_PLUS =100;
        public static final int COMPLEX = 120;
        public static final int RETAIL = 11;
        public static final int CLOTHING = 101;
        public static final int FRESH =103;
        public static final int WIN_LIFE = 35;
    }

    public class SexType {
        public static final int MALE = 0;
        public static final int FEMALE = 1;
    }

    public class BookState {
        public static final int EMPTY = 0;
        public static final int BOOKING = 1;
    }

    /**
     * USB_TAG (4) is declared before USB_TICKET (3), so declaration order is not value order. The
     * values run 1 to 10 with no gaps.
     */
    public class PrinterInterfaceType {
        public static final int NETWORK_TICKET = 1;
        public static final int NETWORK_TAG = 2;
        public static final int USB_TAG = 4;
        public static final int USB_TICKET = 3;
        public static final int BLUETOOTH_TICKET = 5;
        public static final int RENRERIA_TICKET = 6;
        public static final int PES_TICKET = 7;
        public static final int GPRS_TICKET = 8;
        public static final int BLUETOOTH_TAG = 9;
        public static final int M11_TICKET = 10;
    }

    /**
     * Each pixel width in PrinterLineCharWidth is exactly twelve times the character count of the
     * same name: 48 × 12 = 576, 34 × 12 = 408, 32 × 12 = 384 and 42 × 12 = 504. Editing one class
     * without the other breaks that ratio.
     */
    public class PrinterLineCharNumber {
        public static final int MM_80_NUMBER = 48;
        public static final int MM_76_NUMBER = 34;
        public static final int MM_58_NUMBER = 32;
        public static final int MM_80_NUMBER_42 = 42;
    }

    public class PrinterLineCharWidth {
        public static final int MM_80_NUMBER = 576;
        public static final int MM_76_NUMBER = 408;
        public static final int MM_58_NUMBER = 384;
        public static final int MM_80_NUMBER_42 = 504;
    }

    public class PrinterScenarios {
        public static final String FRONT = "front";
        public static final String KITCHEN = "kitchen";
        public static final String PASS = "pass";
    }

    public class MenuDepartPrinterType {
        public static final int TICKET = 0;
        public static final int PIN = 1;
        public static final int TAG = 2;
    }

    public class BookType {
        public static final String PHONE_BOOK = "PhoneBook";
        public static final String WX_BOOK = "WXBook";
    }

    public class BookStatus {
        public static final int ADD = 0;
        public static final int OPEN = 1;
        public static final int CANCEL = 2;
    }

    /**
     * The numbering differs from BarcodePayResultV2: here SUCCESS is 1 and QUERY -1, there SUCCESS
     * is 0 and QUERY 1. A result tested against the wrong class reads as a different outcome.
     */
    public class BarcodePayResult {
        public static final int SUCCESS = 1;
        public static final int QUERY = -1;
        public static final int STOP = -3;
    }

    /**
     * TIMEOUT (1000) exists only in this class and is far from the other three values, 0 to 2.
     */
    public class BarcodePayResultV2 {
        public static final int SUCCESS = 0;
        public static final int QUERY = 1;
        public static final int STOP = 2;
        public static final int TIMEOUT = 1000;
    }

    /**
     * Plain camelCase keys matched by text, and, checked one by one, no two values here are equal.
     * GoodsType.COUNTING_CARD in another class has the same text as COUNTING_CARD here.
     */
    public class MenuTag {

        public static final String BILL = "bill";
        public static final String TABLE = "table";
        public static final String BAR = "bar";
        public static final String ORDER_GOODS = "orderGoods";
        public static final String RETAIL = "retail";
        public static final String QR_ORDER_GOODS = "qrOrderGoods";
        public static final String MENU_DEPOSIT = "menuDeposit";
        public static final String GOODS_MANAGE = "goodsManage";
        public static final String STOCK_MANAGE = "stockManage";
        public static final String PROMOTE = "promote";
        public static final String FINANCE = "finance";
        public static final String MEMBER = "member";
        public static final String BOOK = "book";
        public static final String RFID_APPLIANCE = "rfidAppliance";
        public static final String ON_ACCOUNT = "onAccount";
        public static final String STOCK = "stock";
        public static final String SETTING = "setting";
        public static final String MESSAGE = "message";
        public static final String COUNTING_CARD = "countingCard";
        public static final String COMMISSION_SEE = "commissionSee";
        public static final String FILE_STORE = "fileStore";
        public static final String FITTING_MARKET = "fittingMarket";
        public static final String SERVICE_MARKET = "serviceMarket";
        public static final String OPERATION_GUIDE = "operationGuide";
        public static final String WORK_ORDER_SUBMIT = "workOrderSubmit";
        public static final String MANUAL_ACCOUNT = "manualAccount";
        public static final String CASHIER = "cashier";

        public static final String SELF_ORDER = "selfOrder";
        public static final String TAKEOUT = "takeout";
        public static final String PHONE_BOOK_DISH = "phoneBookDish";

        public static final String WEIGHING_AREA = "weighingArea";
        public static final String PURCHASE_MANAGE = "purchaseManage";

        public static final String CHANGE_BACK_MENU = "changeBackMenu";
        public static final String UPGRADE_STANDARD = "upgradeStandard";
        public static final String MEMBER_CARD = "memberCard";
        public static final String MUSIC = "music";

        public static final String QR_ORDER_MEAL = "qrOrderMeal";
    }

    /**
     * TIME_COUNT's value uses an underscore, unlike the camelCase values of most other String code
     * classes, so it must be matched exactly as "time_count".
     */
    public class ValueAddedServiceType {
        public static final String COUNT = "count";
        public static final String TIME = "time";
        public static final String TIME_COUNT = "time_count";
    }

    public class ValueAddedServicePeriodUnit {
        public static final String DAY = "day";
        public static final String MONTH = "month";
        public static final String YEAR = "year";
    }

    public class QrPayResultActionCode {
        public static final String QRCODE_ORDER = "qrcode_order";
        public static final String QRCODE_MENU = "qrcode_menu";

        public static final String QR_CODE_STATIC = "qrcode_static";
    }

    /**
     * OPENED (-1) sits outside the contiguous range 0 to 4 used by the other categories.
     */
    public class ValueAddedServiceCategory {
        public static final int SPREE = 0;
        public static final int MEMBER_SERVICE = 1;
        public static final int ENHANCED = 2;
        public static final int MANAGE_HELPER = 3;
        public static final int CASHIER_HELPER = 4;
        public static final int OPENED = -1;
    }

    public class StoreServiceType {
        public static final int TRIAL = 0;
        public static final int STANDARD = 1;
    }

    public class ChangeMenuType {
        public static final int NORMAL = 0;
        public static final int NEW_MENU = 1;
        public static final int SRC_MENU = 2;
    }

    /**
     * PrintPartType and PrintPassType declare the same six names with the same values, 0 to 5, so
     * comparing a code from one against the other gives the same result.
     */
    public class PrintPartType {
        public static final int DEFAULT = 0;
        public static final int MENU_ADD = 1;
        public static final int MENU_BACK = 2;
        public static final int MENU_BOOK = 3;
        public static final int MENU_BOOK_OPEN = 4;
        public static final int CLEAN_TABLE = 5;
    }

    public class PrintPassType {
        public static final int DEFAULT = 0;
        public static final int MENU_ADD = 1;
        public static final int MENU_BACK = 2;
        public static final int MENU_BOOK = 3;
        public static final int MENU_BOOK_OPEN = 4;
        public static final int CLEAN_TABLE = 5;
    }

    /**
     * Four vendor prefixes, each with a _VID and a _PID field. The literals are decimal ints.
     */
    public class UsbPrinterKey {
        public static final int NEO_VID = 1305;
        public static final int NEO_PID = 8211;

        public static final int ACLAS_VID = 19267;
        public static final int ACLAS_PID = 13624;

        public static final int BZ_VID = 10473;
        public static final int BZ_PID = 649;

        public static final int RENRERIA_A63_VID = 26728;
        public static final int RENRERIA_A63_PID = 512;
    }

    public class BarCodeType {
        public static final int HAND = 0;
        public static final int AUTO = 1;
    }

    public class QrCodePayPaymentType {
        public static final String WX = "WX";
        public static final String ZFB = "ZFB";
    }

    public class TagModelPositionType {
        public static final int WEIGHT = 0;
        public static final int PRICE = 1;
    }

    public class PrintGoodsTagModelType {
        public static final String SHAPE = "shape";
        public static final String IMAGE = "image";
        public static final String TEXT = "text";
        public static final String BARCODE = "barcode";
    }

    public class PrintGoodsTagModelFontStyle {
        public static final String BOLD = "bold";
        public static final String NORMAL = "normal";
    }

    public class PrintGoodsTagModelShape {
        public static final String LINE = "line";
        public static final String RECT = "rect";
    }

    public class GoodsTagModelGravity {
        public static final String LEFT = "left";
        public static final String RIGHT = "right";
        public static final String CENTER = "center";
    }

    /**
     * BARCODE here has the text "barcode", the same as PrintGoodsTagModelType.BARCODE, so a bare
     * value cannot tell which class it came from.
     */
    public class GoodsTagModelKey {
        public static final String ARTICLE_NUMBER = "articleNumber";
        public static final String GOODS_NAME = "goodsName";
        public static final String GOODS_COLOR = "goodsColor";
        public static final String GOODS_SIZE = "goodsSize";
        public static final String BARCODE = "barcode";
        public static final String GOODS_NUMBER = "goodsNumber";
        public static final String GOODS_CONSUME = "goodsConsume";
        public static final String GOODS_PRICE = "goodsPrice";
        public static final String GOODS_UNIT = "goodsUnit";
        public static final String NO_TITLE = "noTitle";
        public static final String STORE_NAME = "storeName";
        public static final String STORE_IMAGE = "storeImage";
        public static final String DATE = "date";
        public static final String MEMBER_PRICE = "memberPrice";
    }

    /**
     * Uppercase values, unlike the camelCase keys of GoodsTagModelKey, so they only match text in
     * the same case.
     */
    public class TagPrintItemMark {
        public static final String COLOR = "COLOR";
        public static final String SIZE = "SIZE";
        public static final String NUMBER = "NUMBER";
        public static final String UNIT = "UNIT";
    }


    public class MemberRechargeRecordType {
        public static final int RECHARGE = 0;
        public static final int REVERT = 1;
    }

    public class LoadState {
        public static final int UNLOAD = 0;
        public static final int LOADING = 1;
        public static final int FINISH = 2;
    }

    public class SingleDiscountType {
        public static final int UN_DISCOUNT = 0;
        public static final int FREE_DISCOUNT = 1;
        public static final int PRICE_DISCOUNT = 2;
        public static final int RATE_DISCOUNT = 3;
    }

    /**
     * UN_DISCOUNT is 0 here and in SingleDiscountType; the other values of the two classes mean
     * different things.
     */
    public class BillDiscountType {
        public static final int UN_DISCOUNT = 0;
        public static final int SINGLE_DISCOUNT = 1;
        public static final int CATEGORY_DISCOUNT = 2;
        public static final int BILL_DISCOUNT = 3;
        public static final int MEMBER_DISCOUNT = 4;
        public static final int QR_ORDER_DISCOUNT = 5;
    }


    public class OperateType {
        public static final String DELETE = "delete";
        public static final String UPDATE = "update";
        public static final String REFUND = "refund";
        public static final String CANCEL = "cancel";
    }

    @Deprecated
    public class QrCodePayType {
        public static final int SCANNER = 0;
        public static final int CARD = 1;
    }

    /**
     * After DEFAULT (0), each kind has a PART value and a FINISH value one higher: back 1 and 2,
     * change 3 and 4, back-change 5 and 6. Every odd value is a PART and every even value above 0
     * is a FINISH.
     */
    public class BillBackState {
        public static final int DEFAULT = 0;
        public static final int BACK_PART = 1;
        public static final int BACK_FINISH = 2;
        public static final int CHANGE_PART = 3;
        public static final int CHANGE_FINISH = 4;
        public static final int BACK_CHANGE_PART = 5;
        public static final int BACK_CHANGE_FINISH = 6;
    }


    public class BillType {
        public static final int CHECKOUT = 0;
        public static final int BACK = 1;
        public static final int WAITING_PAY = 2;
        public static final int CHANGE = 3;
    }

    public class CommissionType {
        public static final int FIX_AMOUNT = 0;
        public static final int PROPORTIONAL = 1;
    }


    /**
     * The query codes in PromoteActiveQueryType match these numbers for amount (0), number (1),
     * category (2), second (3) and buy-gift (5). SECOND_REDUCE (4) has no query counterpart there,
     * and the query class adds ALL (-1).
     */
    public class PromoteType {
        public static final int FULL_AMOUNT = 0;
        public static final int FULL_NUMBER = 1;
        public static final int CATEGORY = 2;
        public static final int SECOND_DISCOUNT = 3;
        public static final int SECOND_REDUCE = 4;
        public static final int BUY_GIFT = 5;
    }

    public class PromoteActiveQueryType {
        public static final int ALL = -1;
        public static final int AMOUNT = 0;
        public static final int NUMBER = 1;
        public static final int SECOND = 3;
        public static final int CATEGORY = 2;
        public static final int BUY_GIFT = 5;
    }

    public class PromoteTimeFlag {
        public static final int FOEVER = 0;
        public static final int CUSTOM = 1;
    }

    /**
     * Odd values sort descending and even values ascending, in pairs: register time 1 and 2,
     * balance 3 and 4, points 5 and 6.
     */
    public class MemberSortType {
        public static final int REGISTER_TIME_DESC = 1;
        public static final int REGISTER_TIME_ASC = 2;
        public static final int BALANCE_DESC = 3;
        public static final int BALANCE_ASC = 4;
        public static final int POINTS_DESC = 5;
        public static final int POINTS_ASC = 6;
    }


    public class QrOrderPayMode {
        public static final int ONLINE_PAY = 1;
        public static final int OFFLINE_PAY = 2;
    }


    /**
     * NEW, CONFIRM and FINISH share their numbers with QrOrderQueryType, but CANCEL is 4 here and
     * 6 there. REFUSE (2) has no query counterpart.
     */
    public class QrDishesOrderState {
        public static final int NEW = 0;
        public static final int CONFIRM = 1;
        public static final int REFUSE = 2;
        public static final int CANCEL = 4;
        public static final int FINISH = 5;
    }

    public class QrOrderQueryType {
        public static final int NEW = 0;
        public static final int CONFIRM = 1;
        public static final int FINISH = 5;
        public static final int CANCEL = 6;
    }

    /**
     * QUERY (7) is declared after NOT_MAKE_MEAL (8), so declaration order is not value order.
     * Values 1 to 8 are all used.
     */
    public class TakeoutOrderQuery {
        public static final int NEW = 1;
        public static final int UN_DELIVERY = 2;
        public static final int REFUND = 3;
        public static final int GOING = 4;
        public static final int FINISH = 5;
        public static final int CANCEL = 6;
        public static final int NOT_MAKE_MEAL = 8;
        public static final int QUERY = 7;
    }


    /**
     * Even steps 2, 4, 6 and 8, then CANCEL at 9. The values differ from those in
     * TakeoutOrderQuery, even where the names match.
     */
    public class TakeoutOrderStatus {
        public static final int NEW = 2;
        public static final int CONFIRM = 4;
        public static final int DELIVERY = 6;
        public static final int FINISH = 8;
        public static final int CANCEL = 9;
    }


    public class TakeoutRefundStatus {
        public static final int NONE = 0;
        public static final int AGREE = 1;
        public static final int APPLY = 2;
        public static final int REFUSED = 3;
        public static final int ARBITRATING = 4;
        public static final int FAIL = 5;
        public static final int SUCCESS = 6;
    }

    public class TakeoutDeliveryStatus {
        public static final int DEFAULT = 0;
        public static final int TO_BE_ASSIGNED_MERCHANT = 1;
        public static final int TO_BE_ASSIGNED_COURIER = 2;
        public static final int TO_BE_FETCHED = 3;
        public static final int DELIVERING = 4;
        public static final int COMPLETED = 5;
        public static final int CANCELLED = 6;
        public static final int EXCEPTION = 7;
    }

    public class TakeoutPayType {
        public static final int PAY_OFF = 1;
        public static final int PAY_ON = 2;
    }

    public class TakeoutDeliveryType {
        public static final int ME = 0;
        public static final int MAJOR = 1;
    }

    public class TakeoutOpenState {
        public static final int CLOSE = 0;
        public static final int OPEN = 1;
    }

    /**
     * The texts "ele" and "meituan" appear in both TakeoutFrom and TakeoutPlatform, so values from
     * the two classes compare equal. ELE_BAI is only in TakeoutFrom, and ALL is only in
     * TakeoutPlatform.
     */
    public class TakeoutFrom {
        public static final String ELE = "ele";
        public static final String MEI_TUAN = "meituan";
        public static final String ELE_BAI = "elebai";
    }

    public class TakeoutPlatform {
        public static final String ELE = "ele";
        public static final String MEITUAN = "meituan";
        public static final String ALL = "all";
    }

    public class MenuState {
        public static final int USING = 0;
        public static final int DELETE = 1;
        public static final int DROP_OFF = 2;
    }

    /**
     * Contiguous values 0 to 9, one per flag.
     */
    public class ShiftItemPrepaidFlag {
        public static final int CONSUME = 0;
        public static final int RECHARGE = 1;
        public static final int BACK_GOODS = 2;
        public static final int REVERT = 3;
        public static final int COUNTING_CARD_SELL = 4;
        public static final int ACCOUNT_REPAYMENT = 5;
        public static final int CHANGE_GOODS = 6;
        public static final int COUNTING_CARD_SELL_CANCEL = 7;
        public static final int MANUAL_ACCOUNT_IN = 8;
        public static final int MANUAL_ACCOUNT_OUT = 9;
    }

    /**
     * Deprecated like QrCodePayType, so each use draws a javac warning.
     */
    @Deprecated
    public class MemberBalanceConsumeType {
        public static final int CONSUME = 0;
        public static final int RECHARGE = 1;
        public static final int REVERSE_RECHARGE = 2;
        public static final int REVERSE_CONSUME = 3;

    }

    /**
     * Matching is by value, and several values differ from their field names. For example,
     * QUERY_QR_DISHES_ORDER_NEW is "user_order_dishes", QUERY_TAKEOUT_CONFIG is
     * "update_takeout_shop_status", and UPDATE_MEAL_ORDER_CONFIG further down is
     * "update_mp_order_dish_config".
     */
    public class MessagePushType {
        public static final String QUERY_VERSION = "query_version";
        public static final String QUERY_QR_DISHES_ORDER_NEW = "user_order_dishes";
        public static final String QUERY_TAKEOUT_ORDER_NEW = "takeout_order_new";
        public static final String QUERY_USER_ORDER_MEAL = "user_order_meal";
        public static final String QUERY_QR_PAY_RESULT = "get_qrcodepay_record_success";
        public static final String QUERY_TAKEOUT_ORDER_UPDATE = "takeout_order_status_update";
        public static final String QUERY_TAKEOUT_CONFIG = "update_takeout_shop_status";
        public static final String QUERY_VALUE_ADDED_SERVICE_PAY_RESULT = "value_added_service_pay_success";

        public static final String REPORT_DEVICE_LOG = "report_device_log";

        public static final String REPORT_DEVICE_DB = "report_device_db";

        public static final String EXEC_DB_SQL = "exec_db_sql";


        public static final String EXEC_KILL_RENRERIA = "kill_renreria";

        public static final String UPDATE_MENU = "update_menu";
        public static final String UPDATE_MENU_TASTE = "update_menu_taste";
        public static final String UPDATE_MENU_SIZE = "update_menu_size";
        public static final String UPDATE_MENU_SIZE_CATEGORY = "update_menu_size_category";
        public static final String UPDATE_MENU_SET = "update_menu_set";
        public static final String UPDATE_MENU_FIRST_CATEGORY = "update_category_first";
        public static final String UPDATE_MENU_SECOND_CATEGORY = "update_category_second";
        public static final String UPDATE_STOCK_INVENTORY = "update_stock_inventory";
        public static final String UPDATE_STORE = "update_store";
        public static final String UPDATE_STORE_USER = "update_store_user";
        public static final String UPDATE_MENU_RFID_APPLIANCE = "update_menu_rfid_appliance";
        public static final String UPDATE_MENU_RFID_APPLIANCE_LABEL = "update_menu_rfid_appliance_label";
        public static final String UPDATE_DEVICE = "update_device";
        public static final String UPDATE_PRINTER = "update_printer";
        public static final String UPDATE_CLOUD_PRINTER = "update_cloud_printer";
        public static final String UPDATE_COMMISSION_RECHARGE_CONFIG = "update_commission_recharge_config";
        public static final String UPDATE_COMMISSION_MENU_CONFIG = "update_commission_menu_config";
        public static final String UPDATE_STORE_PAYMENT = "update_store_payment";
        public static final String UPDATE_SUPPLIER = "update_supplier";
        public static final String UPDATE_CASHIER_TASK = "update_cashier_task";


        public static final String UPDATE_PROMOTE_ACTIVE_CONFIG = "update_promote_active_config";
        public static final String UPDATE_MEMBER_PREPAID_RULE = "update_member_prepaid_rule";
        public static final String UPDATE_MEMBER_LEVEL = "update_member_level";
        public static final String UPDATE_VALUE_ADDED_SERVICE = "update_value_added_service";
        public static final String UPDATE_POS_SCREEN_ADVERT_IMAGE = "update_pos_screen_advert_image";
        public static final String UPDATE_MEMBER_CONFIG = "update_member_config";
        public static final String UPDATE_MENU_COLOR = "update_menu_color";
        public static final String UPDATE_STORE_CHAIN_PRIVILEGE = "update_store_chain_privilege";
        public static final String UPDATE_OBTAIN_CODE_BILL = "update_obtain_code_bill";
        public static final String UPDATE_ADVERT = "update_advert";
        public static final String UPDATE_OPERATION_INFORMATION = "update_operation_information";

        public static final String UPDATE_TAX_RATE_COMMON_CONFIG = "update_tax_rate_common_config";
        public static final String UPDATE_TAX_RATE_RULE_CONFIG = "update_tax_rate_rule_config";
        public static final String UPDATE_DISHES_ORDER_STATUS = "update_dishes_order_status";
        public static final String UPDATE_DISHES_ORDER_CONFIG = "update_dishes_order_config";

        public static final String UPDATE_MEAL_ORDER_CONFIG = "update_mp_order_dish_config";

        public static final String UPDATE_STORE_COMMON_CONFIG = "update_store_common_config";

    }

    public class MenuSetType {
        public static final int NORMAL = 0;
        public static final int MAIN = 1;
        public static final int CHILD = 2;
    }

    public class CommonFragmentType {
        public static final int DEPOSIT_ORDER_MEMBER_FRAGMENT = 0;
    }

    public class OnlinePayWaitingShowType {
        public static final int RECHARGE = 1;
        public static final int CHECKOUT = 2;
        public static final int SELL_CARD = 3;
    }

    /**
     * Numbering starts at 1, so 0 is not a valid count type.
     */
    public class CountingCardCountType {
        public static final int SINGLE = 1;
        public static final int OVERALL = 2;
        public static final int UNLIMITED = 3;
        public static final int MENU = 4;
        public static final int STORED_VALUE = 5;
    }
    /**
     * The same names carry different numbers in StockOperateType: IN is 0 here and 1 there, OUT is
     * 2 here and -1 there, INVENTORY is 3 and 2. A stored type must be read with the class that
     * wrote it.
     */
    public class StockOutInType {
        public static final int IN = 0;
        public static final int LOSS = 1;
        public static final int OUT = 2;
        public static final int INVENTORY = 3;
        public static final int GOODS_ALLOCATE = 4;
        public static final int PURCHASE_STOCK_IN = 100;
        public static final int PURCHASE_STOCK_BACK = 101;
    }

    public class StockOperateType {
        public static final int OUT = -1;
        public static final int IN = 1;
        public static final int INVENTORY = 2;
        public static final int GOODS_ALLOCATE = 3;
        public static final int PURCHASE_STOCK_IN = 4;
        public static final int PURCHASE_STOCK_BACK = 5;
    }

    /**
     * ALL (-1) lies outside the stored states 0 to 2. StockInventoryTabType uses 0 for its ALL
     * instead.
     */
    public class AllocateState {
        public static final int UN_RECEIVCED = 0;
        public static final int HAS_FINISH = 1;
        public static final int CANCEL = 2;
        public static final int ALL = -1;

    }

    public class GoodsType {
        public static final String NORMAL = "normal";
        public static final String PIECE = "piece";
        public static final String WEIGHT = "weight";
        public static final String POINTS = "points";
        public static final String CLOTHING = "clothing";
        public static final String COUNTING_CARD = "countingCard";
    }

    /**
     * Each value is the exact text of its own field name, so the six lock names are all distinct.
     */
    public class LockName {
        public static final String LOCK_MENU_UPDATE = "LOCK_MENU_UPDATE";
        public static final String LOCK_QR_ORDER_UPDATE = "LOCK_QR_ORDER_UPDATE";
        public static final String LOCK_QR_ORDER_CONFIRM = "LOCK_QR_ORDER_CONFIRM";
        public static final String LOCK_INVENTORY_UPDATE = "LOCK_INVENTORY_UPDATE";
        public static final String LOCK_STORE = "LOCK_STORE";

        public static final String LOCK_TEST_GUEST_DISPLAY = "LOCK_TEST_GUEST_DISPLAY";
    }

    public class LocalServerMessagePushType {
        public static final String PRINT_ERROR = "print_error";
        public static final String QUERY_TABLE = "query_table";
    }

    public class LabelType {
        public static final String TYPE_SYSTEM = "system";
        public static final String TYPE_STORE = "store";
    }

    public class MenuUnitType {
        public static final int UNKNOW = 0;
        public static final int SINGLE = 1;
        public static final int MULTI = 2;
        public static final int UNIT = 3;
        public static final int MORE_BUY = 4;
    }

    /**
     * EMAIL_REGISTER and REGISTER share the text "register". A received "register" can't be told
     * apart, and a String switch can't use both as case labels. EMAIL_RESET_PASSWORD ends with a
     * space, which is part of the value and must be present for equals to match.
     */
    public class VerifyType {
        public static final String EMAIL_REGISTER = "register";
        public static final String PASSWORD_UPDATE = "updatePwd";
        public static final String COMMON = "common";
        public static final String REGISTER = "register";
        public static final String EMAIL_RESET_PASSWORD = "resetStoreUserPassword ";
    }

    public class WakeupType {
        public static final String WEBSOCKET = "websocket";
    }

    /**
     * After DEFAULT (0), FEN has only a WIPE (1), while JIAO and YUAN each have a WIPE and a
     * ROUND: 2 and 3, then 4 and 5.
     */
    public class CashWipeZeroType {
        public static final int DEFAULT = 0;
        public static final int WIPE_FEN = 1;
        public static final int WIPE_JIAO = 2;
        public static final int ROUND_JIAO = 3;
        public static final int WIPE_YUAN = 4;
        public static final int ROUND_YUAN = 5;
    }

    public class GoodsSalesCollectOrderBy {
        public static final String ASC = "salesAsc";
        public static final String DESC = "salesDesc";
    }


    public class SyncState {
        public static final String SYNC = "SYNC";
    }

    public class StoreChainType {
        public static final int BRANCH = 0;
        public static final int HEAD = 1;

    }

    /**
     * Matching is by value: GOODS_ALLOCATE_OUT is "transferOut" and GOODS_ALLOCATE is "transfer",
     * which differ from their field names.
     */
    public class StockBatchRecordType {
        public static final String SALES = "sales";
        public static final String IN = "in";
        public static final String CANCEL = "cancel";
        public static final String BACK = "back";
        public static final String LOSS = "loss";
        public static final String TEAR_IN = "tearIn";
        public static final String TEAR_OUT = "tearOut";
        public static final String CHANGE_OUT = "changeOut";
        public static final String CHANGE_IN = "changeIn";
        public static final String INVENTORY = "inventory";
        public static final String INVENTORY_PROFIT = "inventoryProfit";
        public static final String INVENTORY_LOSS = "inventoryLoss";
        public static final String GOODS_ALLOCATE_OUT = "transferOut";
        public static final String GOODS_ALLOCATE = "transfer";
    }

    public class GoodsStockSortType{
        public static final int NONE = 0;
        public static final int STOCK_DESC = 1;
        public static final int STOCK_ASC = 2;
    }

    /**
     * ALL is 0 here, whereas AllocateState and PromoteActiveQueryType use -1 for their ALL.
     */
    public class StockInventoryTabType{
        public static final int ALL = 0;
        public static final int PROFIT = 1;
        public static final int LOSS = 2;
        public static final int SAME = 3;
    }


    /**
     * All six share one host and differ only in the short path after it.
     */
    public class GuideUrl {
        public static final String DEFAULT = "http://pos-vendor.example/v";
        public static final String CLOTHING = "http://pos-vendor.example/fz";
        public static final String FRESH = "http://pos-vendor.example/sx";
        public static final String LIFE = "http://pos-vendor.example/sh";
        public static final String FOOD = "http://pos-vendor.example/cy";
        public static final String RETAIL = "http://pos-vendor.example/ls";
    }

    public class GifPath {
        public static final String BOSS_HELPER_DOWNLOAD = "assets://drawable/ic_bosshelper_download.gif";
    }

    public class CommissionRecordType {
        public static final String COUNTING = "counting";
        public static final String MENU = "menu";
        public static final String RECHARGE = "recharge";
    }

    public class SmsNotifyGroupType {
        public static final String MEMBER = "member";
    }
}
