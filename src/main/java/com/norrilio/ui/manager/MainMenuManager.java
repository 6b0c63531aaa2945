/*
 * Builds the home-screen tile list and launches helper apps. getMenuList picks one of two builders
 * from the device role in StoreCache, and both return a new list on every call. Each builder adds
 * a Menu tile only when the login privileges, store business type, value-added services, config
 * switches or installed packages allow it, and the order of the add calls is the display order.
 * Both lists are padded with blank Menu(0, "") cells so that a ROW_COUNT-column grid comes out
 * full. The file-manager methods check the same three package names in the same order, so the
 * check and the launch pick the same app.
 */
package com.norrilio.ui.manager;

import com.norrilio.MyApp;
import com.norrilio.R;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.QrMealOrderConfigCache;
import com.norrilio.cache.QrOrderConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.cache.TakeoutConfigCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.ui.activity.ChangeBackMenuActivity;
import com.norrilio.ui.activity.GoodsManage2Activity;
import com.norrilio.ui.activity.MainBarActivity;
import com.norrilio.ui.activity.MainBarPlusActivity;
import com.norrilio.ui.activity.MainBillActivity;
import com.norrilio.ui.activity.MainClothingActivity;
import com.norrilio.ui.activity.MainCommissionSeeActivity;
import com.norrilio.ui.activity.MainCountingCardActivity;
import com.norrilio.ui.activity.MainFinanceActivity;
import com.norrilio.ui.activity.MainFreshActivity;
import com.norrilio.ui.activity.MainManualAccountActivity;
import com.norrilio.ui.activity.MainMemberActivity;
import com.norrilio.ui.activity.MainOnAccountActivity;
import com.norrilio.ui.activity.MainPhoneBookDishActivity;
import com.norrilio.ui.activity.MainPromoteActivity;
import com.norrilio.ui.activity.MainQrDishesOrderActivity;
import com.norrilio.ui.activity.MainQrMealOrderActivity;
import com.norrilio.ui.activity.MainRetailActivity;
import com.norrilio.ui.activity.MainSelfOrderActivity;
import com.norrilio.ui.activity.MainSettingActivity;
import com.norrilio.ui.activity.MainTableActivity;
import com.norrilio.ui.activity.MainTakeoutActivity;
import com.norrilio.ui.activity.MenuDepositActivity;
import com.norrilio.ui.activity.MenuRFIDApplianceActivity;
import com.norrilio.ui.activity.PurchaseManageActivity;
import com.norrilio.ui.activity.ServiceMarket2Activity;
import com.norrilio.ui.activity.StartVideoGuideActivity;
import com.norrilio.ui.activity.StockManageActivity;
import com.norrilio.ui.activity.TrialVersionStoreBuyActivity;
import com.norrilio.ui.activity.WeighingAreaActivity;
import com.norrilio.ui.entity.Menu;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.util.AppUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页菜单管理器
 */
public class MainMenuManager {

    /**
     * Music packages. The music tile checks QQ_MUSIC_PKG before KUGOU_PKG, so when both are
     * installed it launches the first.
     */
    public static final String KUGOU_PKG = "com.kugou.playerHD";
    public static final String QQ_MUSIC_PKG = "com.tencent.qqmusicpad";
    /**
     * Columns per grid row. The padding arithmetic in both list builders uses it.
     */
    public static final int ROW_COUNT = 4;
    /**
     * Minimum grid size, 3 rows of 4 = 12 cells. Shorter lists are padded up to this count.
     */
    public static final int DEFAULT_LENGTH = 3*ROW_COUNT;
    /**
     * Eagerly created single instance. The private constructor below keeps it the only one.
     */
    private static final MainMenuManager mInstance = new MainMenuManager();
    /**
     * File-manager packages. isShowFileManager and startFileManager check them in this order:
     * QQ_ES_PKG, RK_ES_PKG, ES_PKG.
     */
    public static final String QQ_ES_PKG = "com.tencent.FileManager";
    public static final String RK_ES_PKG = "com.android.rk";
    public static final String ES_PKG = "com.estrongs.android.pop";

    private MainMenuManager(){

    }

    /**
     * Every field is static final, so the instance holds no state of its own. Each call on it
     * reads the caches again, so a list reflects the current login and config.
     */
    public static MainMenuManager getInstance(){
        return mInstance;
    }

    /**
     * 获取主页菜单列表
     */
    public List<Menu> getMenuList(){

        List<Menu> menuList;
        // The device role chooses the builder. The main device gets the full, business-type-aware
        // list, and a secondary device gets a fixed smaller subset.
        if(StoreCache.isMainDevice()) {
            menuList = getMainCashierMenuList();
        }else{
            menuList = getViceCashierMenuList();
        }
        return menuList;
    }

    /**
     * 获取收银设备-主页菜单列表
     */
    private List<Menu> getMainCashierMenuList(){

        List<Menu> menuList = new ArrayList<>();
        // Read once for the cashier branch. The scan-to-order-meal check further down calls
        // StoreCache.getBusinessType() again instead of using this local.
        int businessType = StoreCache.getBusinessType();

        /**
         * 收银
         */
        if(LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.MODULE_CASHIER)) {

            // At most one cashier tile is added, and the branches are tested in order. For
            // example, type 120 skips 3, 2/999, 101, 103 and 100 and reaches MainBarPlusActivity,
            // the same target as 100. Any unmatched type falls to MainRetailActivity.
            if(businessType == 3) {
                menuList.add(new Menu(R.mipmap.ic_main_table, ResUtils.getString(R.string.table), "cashier", MainTableActivity.class));
            }else if(businessType == 2 || businessType == 999) {
                menuList.add(new Menu(R.mipmap.ic_main_cash, ResUtils.getString(R.string.order), "cashier", MainBarActivity.class));
            }else if(businessType == 101){
                menuList.add(new Menu(R.mipmap.ic_main_cash, ResUtils.getString(R.string.cashier), "cashier", MainClothingActivity.class));
            }else if(businessType == 103){
                menuList.add(new Menu(R.mipmap.ic_main_cash, ResUtils.getString(R.string.cashier), "cashier", MainFreshActivity.class));
            }else if(businessType == 100){
                menuList.add(new Menu(R.mipmap.ic_main_cash, ResUtils.getString(R.string.cashier), "cashier", MainBarPlusActivity.class));
            }else if(businessType == 120){
                menuList.add(new Menu(R.mipmap.ic_main_cash, ResUtils.getString(R.string.cashier), "cashier", MainBarPlusActivity.class));
            }else {
                menuList.add(new Menu(R.mipmap.ic_main_cash, ResUtils.getString(R.string.cashier), "cashier", MainRetailActivity.class));
            }
        }

        /**
         * 称重区
         */
        if(StoreCache.isFreshBusinessType() || StoreCache.isComplexType() && CommonConfigCache.weightScaleSwitch()) {
            // && binds tighter than ||, so this reads fresh OR (complex AND weight-scale switch).
            // Fresh stores get the tile whatever the switch says, and no privilege is checked.
            menuList.add(new Menu(R.mipmap.ic_main_cash, ResUtils.getString(R.string.weighing_area), "weighingArea", WeighingAreaActivity.class));
        }

        /**
         * 商品管理
         */
        if(LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.MODULE_GOODS_MANAGE)) {
            menuList.add(new Menu(R.mipmap.ic_main_goods_manage, ResUtils.getString(R.string.goods_manage), "goodsManage", GoodsManage2Activity.class));
        }

        /**
         * 计次卡
         */
        if(CommUtils.isShowCountingCard()){
            // Visibility depends only on CommUtils.isShowCountingCard(), with no privilege check.
            menuList.add(new Menu(R.mipmap.ic_main_counting, ResUtils.getString(R.string.counting_card), "countingCard", MainCountingCardActivity.class));
        }

        /**
         * 外卖
         */
        if(TakeoutConfigCache.enableTakeout()
                && !StoreCache.isClothingBusinessType() && !StoreLocaleManager.getInstance().isOverseasLocale()) {
            // All three must hold: takeout enabled, not a clothing store, and not an overseas
            // locale as judged by isOverseasLocale.
            menuList.add(new Menu(R.mipmap.icon7, ResUtils.getString(R.string.takeout), "takeout", MainTakeoutActivity.class));
        }

        /**
         * 扫码点菜
         */
        if(QrOrderConfigCache.enableQrOrder() && !StoreCache.isSxPayFrom()) {
            // The title comes from ResTemplate rather than ResUtils. The tile is hidden when
            // isSxPayFrom() is true, even if QR ordering is enabled.
            menuList.add(new Menu(R.mipmap.ic_main_qr_order, ResTemplate.qr_order.getString(), "qrOrderGoods", MainQrDishesOrderActivity.class));
        }

        /**
         * 扫码订餐
         */
        if(QrMealOrderConfigCache.enableQrOrder() && StoreCache.getBusinessType() == 999) {
            // This checks QrMealOrderConfigCache, not QrOrderConfigCache, and applies only when
            // the business type is exactly 999.
            menuList.add(new Menu(R.mipmap.ic_main_order_meal, ResUtils.getString(R.string.order_meal), "qrOrderMeal", MainQrMealOrderActivity.class));
        }

        /**
         * 电话点菜
         */
        if(StoreValueAddedServiceCache.hasOpenPhoneBookDish()
                && StoreCache.isFoodBusinessType()
                && CommonConfigCache.phoneBookSwitch()) {
            // Needs the opened value-added service, a food business type and the phone-book switch
            // all together.
            menuList.add(new Menu(R.mipmap.ic_main_book_order, ResUtils.getString(R.string.phone_book_dish), "phoneBookDish", MainPhoneBookDishActivity.class));
        }

        /**
         * 单品退菜
         */
        menuList.add(new Menu(R.mipmap.ic_change_back_menu, ResUtils.getString(R.string.change_back_menu), "changeBackMenu", ChangeBackMenuActivity.class));

        /**
         * 订单
         */
        if(LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.MODULE_BILL)) {
            // The bill tile depends only on the MODULE_BILL privilege.
            menuList.add(new Menu(R.mipmap.ic_main_bill, ResUtils.getString(R.string.bill), "bill", MainBillActivity.class));
        }

        /**
         * 会员卡
         */
        if(LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.MODULE_MEMBER) && SubjectCache.isEnableMemberCard()) {
            // Needs both the member privilege and the member card enabled in SubjectCache. A user
            // with the privilege sees nothing otherwise.
            menuList.add(new Menu(R.mipmap.ic_main_member, ResUtils.getString(R.string.member), "member", MainMemberActivity.class));
        }

        /**
         * 营业统计
         */
        if(LoginManager.getInstance().hasLookFinancePrivilege()) {
            // Finance and promote use dedicated LoginManager checks rather than a
            // UserPrivilege2Enum module.
            menuList.add(new Menu(R.mipmap.ic_main_finance, ResUtils.getString(R.string.finance), "finance", MainFinanceActivity.class));
        }

        /**
         * 营销
         */
        if(LoginManager.getInstance().hasPromotePrivilege()) {
            menuList.add(new Menu(R.mipmap.ic_promote, ResUtils.getString(R.string.promote), "promote", MainPromoteActivity.class));
        }

        /**
         * 挂账
         */
        if(LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.MODULE_ON_ACCOUNT) && CommUtils.isShowOnAccount()) {
            // Needs the MODULE_ON_ACCOUNT privilege and CommUtils.isShowOnAccount(). The same pair
            // guards this tile in the secondary list.
            menuList.add(new Menu(R.mipmap.ic_on_account, ResUtils.getString(R.string.on_account), "onAccount", MainOnAccountActivity.class));
        }

        /**
         * 仓库管理
         */
        if(LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.MODULE_STOCK_MANAGE) && CommonConfigCache.stockSwitch()) {
            // Needs the stock privilege and the stock switch, the same condition the secondary
            // list uses.
            menuList.add(new Menu(R.mipmap.ic_stock, ResUtils.getString(R.string.stock_manage), "stockManage", StockManageActivity.class));
        }

        /**
         * RFID智能器具管理
         */
        if(StoreCache.isRFIDBusinessType()
                && StoreValueAddedServiceCache.hasOpenRFIDAppliance()
                && CommonConfigCache.rfidApplianceSwitch()) {
            // Shown only for an RFID business type with the RFID service opened and its switch on.
            menuList.add(new Menu(R.mipmap.ic_main_rfid, ResUtils.getString(R.string.title_menu_rfid), "rfidAppliance", MenuRFIDApplianceActivity.class));
        }

        /**
         * 进货管理
         */
        if(StoreValueAddedServiceCache.hasOpenPurchaseManage() && CommonConfigCache.purchaseManageSwitch()) {
            // Purchase and menu-deposit tiles follow one pattern: the value-added service must be
            // opened and its config switch on, with no privilege check.
            menuList.add(new Menu(R.mipmap.ic_purchase, ResUtils.getString(R.string.purchase_manage), "purchaseManage", PurchaseManageActivity.class));
        }

        /**
         * 菜品押金
         */
        if(StoreValueAddedServiceCache.hasOpenMenuDeposit() && CommonConfigCache.menuDepositSwitch()) {
            // Needs hasOpenMenuDeposit() and menuDepositSwitch() together.
            menuList.add(new Menu(R.mipmap.ic_menu_deposit, ResUtils.getString(R.string.menu_deposit), "menuDeposit", MenuDepositActivity.class));
        }

        /**
         * 设置
         */
        menuList.add(new Menu(R.mipmap.ic_setting, ResUtils.getString(R.string.setting), "setting", MainSettingActivity.class));

        /**
         * 功能市场
         */
        menuList.add(new Menu(R.mipmap.ic_service_market, ResUtils.getString(R.string.service_market), "serviceMarket", ServiceMarket2Activity.class));

        /**
         * 自助点餐机
         */
        if(CommUtils.isShowSelfOrder() && !StoreCache.isClothingBusinessType() && !StoreCache.isYunZhuoFrom()) {
            // Hidden for clothing stores and when isYunZhuoFrom() is true, on top of
            // CommUtils.isShowSelfOrder().
            menuList.add(new Menu(R.mipmap.ic_self_order, ResTemplate.self_order.getString(), "selfOrder", MainSelfOrderActivity.class));
        }

        /**
         * 音乐
         */
        if(AppUtils.getAppIntent(MyApp.getInstance(), QQ_MUSIC_PKG) != null) {
            // This Menu carries a package name instead of an activity class. A non-null intent
            // from AppUtils.getAppIntent is the test for offering the tile, and if neither package
            // resolves no music tile is added.
            menuList.add(new Menu(R.mipmap.ic_music, ResUtils.getString(R.string.music), "music", QQ_MUSIC_PKG));
        }else if(AppUtils.getAppIntent(MyApp.getInstance(), KUGOU_PKG) != null) {
            menuList.add(new Menu(R.mipmap.ic_music, ResUtils.getString(R.string.music), "music", KUGOU_PKG));
        }

        /**
         * 升级为标准版商家
         */
        if(StoreCache.isTrialVersion()) {
            // Both titles lead to TrialVersionStoreBuyActivity. Renew is chosen when the
            // standard-store service is already opened, otherwise upgrade.
            int title = StoreValueAddedServiceCache.hasOpenStandardStore() ? R.string.renew_standard : R.string.upgrade_standard;
            menuList.add(new Menu(R.mipmap.ic_main_standard, ResUtils.getString(title), "upgradeStandard", TrialVersionStoreBuyActivity.class));
        }

        /**
         * 启动指南
         */
        if(!StoreLocaleManager.getInstance().isOverseasLocale2()) {
            // Uses isOverseasLocale2, a different check from the isOverseasLocale call that gates
            // takeout.
            menuList.add(new Menu(R.mipmap.ic_customer_service, ResUtils.getString(R.string.start_video), "operationGuide", StartVideoGuideActivity.class));
        }

        /**
         * 抽佣查看
         */
        if(LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.MODULE_COMMISSION_SEE) && CommonConfigCache.commissionSeeSwitch()) {
            // Commission view and manual account both reuse the finance icon. Each needs its
            // module privilege and its own config switch.
            menuList.add(new Menu(R.mipmap.ic_main_finance, ResUtils.getString(R.string.commission_see), "commissionSee", MainCommissionSeeActivity.class));
        }

        /**
         * 手工账单
         */
        if(LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.MODULE_MANUAL_ACCOUNT) && CommonConfigCache.manualAccountSwitch()) {
            // Needs the MODULE_MANUAL_ACCOUNT privilege and manualAccountSwitch().
            menuList.add(new Menu(R.mipmap.ic_main_finance, ResUtils.getString(R.string.manual_account), "manualAccount", MainManualAccountActivity.class));
        }

        // 补空位：不足默认长度时补满，超出时补齐最后一行
        int paddingLen;
        // Worked examples. 9 tiles need 12-9 = 3 blanks. 14 tiles give 14%4 = 2, so 4-2 = 2 blanks
        // and 16 cells. 16 tiles give remainder 0, so no blanks.
        if(menuList.size() <= DEFAULT_LENGTH) {
            paddingLen = DEFAULT_LENGTH - menuList.size();
        }else{
            paddingLen = menuList.size() % ROW_COUNT;
            // Without this check, a remainder of 0 would become 4 and add a whole empty row.
            if(paddingLen > 0) {
                paddingLen = ROW_COUNT - paddingLen;
            }
        }

        for(int i=0; i < paddingLen; i++) {
            // Placeholder cell with icon id 0 and an empty title. It only fills grid space and has
            // no launch target.
            menuList.add(new Menu(0, ""));
        }

        return menuList;
    }

    /**
     * 判断是否展示文件管理器
     */
    public boolean isShowFileManager(){

        // Returns true on the first of the three packages that yields a non-null intent. The order
        // matches startFileManager, so whenever this returns true a launch will follow.
        if(AppUtils.getAppIntent(MyApp.getInstance(), QQ_ES_PKG) != null) {
            return true;
        }

        if(AppUtils.getAppIntent(MyApp.getInstance(), RK_ES_PKG) != null) {
            return true;
        }

        if(AppUtils.getAppIntent(MyApp.getInstance(), ES_PKG) != null) {
            return true;
        }

        return false;
    }

    /**
     * 开启文件管理器
     */
    public void startFileManager(){

        // Launches only the first package found. If none resolves, the call silently does nothing.
        if(AppUtils.getAppIntent(MyApp.getInstance(), QQ_ES_PKG) != null) {
            AppUtils.startApp(MyApp.getInstance(), QQ_ES_PKG);
        }else if(AppUtils.getAppIntent(MyApp.getInstance(), RK_ES_PKG) != null) {
            AppUtils.startApp(MyApp.getInstance(), RK_ES_PKG);
        }else if(AppUtils.getAppIntent(MyApp.getInstance(), ES_PKG) != null) {
            AppUtils.startApp(MyApp.getInstance(), ES_PKG);
        }
    }

    /**
     * 获取收银副设备-主页菜单列表
     */
    private List<Menu> getViceCashierMenuList(){

        // Secondary-device list. Its cashier tile always opens MainTableActivity whatever the
        // business type, and it lists stock before bill, unlike the main list.
        List<Menu> menuList = new ArrayList<>();

        /**
         * 收银
         */
        if(LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.MODULE_CASHIER)) {
            // Only the cashier privilege is checked here. Business type plays no part on a
            // secondary device.
            menuList.add(new Menu(R.mipmap.ic_main_table, ResUtils.getString(R.string.table), "cashier", MainTableActivity.class));
        }

        /**
         * 商品管理
         */
        if(LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.MODULE_GOODS_MANAGE)) {
            menuList.add(new Menu(R.mipmap.ic_main_goods_manage, ResUtils.getString(R.string.goods_manage), "goodsManage", GoodsManage2Activity.class));
        }

        /**
         * 仓库管理
         */
        if(LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.MODULE_STOCK_MANAGE) && CommonConfigCache.stockSwitch()) {
            menuList.add(new Menu(R.mipmap.ic_stock, ResUtils.getString(R.string.stock_manage), "stockManage", StockManageActivity.class));
        }

        /**
         * 订单
         */
        if(LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.MODULE_BILL)) {
            menuList.add(new Menu(R.mipmap.ic_main_bill, ResUtils.getString(R.string.bill), "bill", MainBillActivity.class));
        }

        /**
         * 会员卡
         */
        if(LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.MODULE_MEMBER) && SubjectCache.isEnableMemberCard()) {
            menuList.add(new Menu(R.mipmap.ic_main_member, ResUtils.getString(R.string.member), "member", MainMemberActivity.class));
        }

        /**
         * 挂账
         */
        if(LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.MODULE_ON_ACCOUNT) && CommUtils.isShowOnAccount()) {
            menuList.add(new Menu(R.mipmap.ic_on_account, ResUtils.getString(R.string.on_account), "onAccount", MainOnAccountActivity.class));
        }

        /**
         * 营业统计
         */
        if(LoginManager.getInstance().hasLookFinancePrivilege()) {
            menuList.add(new Menu(R.mipmap.ic_main_finance, ResUtils.getString(R.string.finance), "finance", MainFinanceActivity.class));
        }

        /**
         * 设置
         */
        menuList.add(new Menu(R.mipmap.ic_setting, ResUtils.getString(R.string.setting), "setting", MainSettingActivity.class));

        //补空位
        int paddingLen = DEFAULT_LENGTH- menuList.size();
        // This list holds at most 8 tiles (cashier, goods, stock, bill, member, on-account,
        // finance, setting), so it always gets 4 to 11 blanks and never passes DEFAULT_LENGTH.
        // Extra rows are never rounded up here.
        for(int i=0; i < paddingLen; i++) {
            menuList.add(new Menu(0, ""));
        }

        // Returns exactly DEFAULT_LENGTH entries, the real tiles first and the blanks after.
        return menuList;
    }
}
