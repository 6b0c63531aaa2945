/*
 * Loads the store's common settings once into a shared static StoreCommonConfig and serves each
 * setting through a static getter that falls back to a default when no value is stored. Most
 * getters first call checkAndUpdate, which fills mStoreConfig from
 * ConfigServiceImpl.queryCommonConfig only while it is null. clear drops the cached object so the
 * next getter reloads it. If the query throws MException, an empty StoreCommonConfig is cached in
 * its place. The getters' null checks only matter when the query itself returns null or
 * mStoreConfig is assigned from outside.
 */
package com.norrilio.cache;

import com.google.common.collect.Lists;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.CameraTypeEnum;
import com.norrilio.constant.res.CheckoutPrintGroupTypeEnum;
import com.norrilio.constant.res.CommissionConfigTypeEnum;
import com.norrilio.constant.res.DecimalPlacesEnum;
import com.norrilio.constant.res.FrontTicketMenuAmountShowTypeEnum;
import com.norrilio.constant.res.FrontTicketMenuDividerShowTypeEnum;
import com.norrilio.constant.res.GoodsImageShowTypeEnum;
import com.norrilio.constant.res.LabelLocalTemplateEnum;
import com.norrilio.constant.res.LabelPriceTagModelEnum;
import com.norrilio.constant.res.LabelWeightTagModelEnum;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.constant.res.MenuSortTypeEnum;
import com.norrilio.constant.res.PrintFontTypeEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.model.service.impl.ConfigServiceImpl;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;

import java.util.List;
import java.util.Locale;

/**
 * 通用设置
 */
public class CommonConfigCache {

    /**
     * The single cached config read by every getter. Null means it has not been loaded yet or was
     * dropped by clear, and checkAndUpdate refills it on the next read. The field is public, so
     * other code can also replace it directly.
     */
    public static StoreCommonConfig mStoreConfig;

    /**
     * 获取整单折扣
     */
    public static double getBillDiscountRate() {
        checkAndUpdate();

        // The stored rate applies only while the discount switch is on; otherwise 1.0, meaning no
        // discount, is returned. For example, with the switch off and a rate of 0.8, the result is
        // still 1.0.
        return mStoreConfig != null && mStoreConfig.billDiscountSwitch ? mStoreConfig.billDiscountRate : 1.0;
    }

    /**
     * 扫码枪开关
     */
    public static boolean barCodeSwitch() {
        checkAndUpdate();
        // Primitive boolean fields like this one are read directly; false is returned only when no
        // config object is available.
        return mStoreConfig != null ? mStoreConfig.barCodeSwitch : false;
    }

    /**
     * 扫码是否自动处理
     */
    public static boolean isAutoBarCodeType() {
        checkAndUpdate();
        // Automatic handling needs the scanner switch on and barCodeType equal to 1. Any other
        // type, or the switch off, gives false.
        return mStoreConfig != null && mStoreConfig.barCodeSwitch && mStoreConfig.barCodeType == 1;
    }

    /**
     * 获取菜品排序方式
     */
    public static int getMenuSortType() {
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.menuSortType : MenuSortTypeEnum.ADD_ASC.getId();
    }

    /**
     * 获取打印字体样式
     */
    public static int getPrintFontType() {
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.printFontType : PrintFontTypeEnum.MEDIUM.getId();
    }

    /**
     * 获取厨打单打印字体大小
     */
    public static int getPassFontType() {
        checkAndUpdate();
        // A null passFontType means the value is unset. The default then depends on the system
        // language: Uyghur gets NORMAL, and every other language gets LARGE.
        if (mStoreConfig != null && mStoreConfig.passFontType != null) {
            return mStoreConfig.passFontType;
        }
        PrintFontTypeEnum defEnum = LanguageTypeEnum.UYGHUR.getId().equals(SystemUtils.getLang()) ?
                PrintFontTypeEnum.NORMAL : PrintFontTypeEnum.LARGE;
        return defEnum.getId();
    }

    /**
     * 获取厨打单套餐打印字体大小
     */
    public static int getPassSetFontType() {
        checkAndUpdate();
        if (mStoreConfig != null && mStoreConfig.passSetFontType != null) {
            return mStoreConfig.passSetFontType;
        }
        // Unlike the pass and part font getters, the set-menu font default does not depend on the
        // language and is always NORMAL.
        return PrintFontTypeEnum.NORMAL.getId();
    }

    /**
     * 获取部品单打印字体大小
     */
    public static int getPartFontType() {
        checkAndUpdate();
        // Uses the same language-dependent default as getPassFontType: NORMAL for Uyghur, LARGE
        // otherwise.
        if (mStoreConfig != null && mStoreConfig.partFontType != null) {
            return mStoreConfig.partFontType;
        }
        PrintFontTypeEnum defEnum = LanguageTypeEnum.UYGHUR.getId().equals(SystemUtils.getLang()) ?
                PrintFontTypeEnum.NORMAL : PrintFontTypeEnum.LARGE;
        return defEnum.getId();
    }

    /**
     * 店铺LOGO打印尺寸
     */
    public static int storeLogoPrintSize() {
        checkAndUpdate();
        if (mStoreConfig != null && mStoreConfig.storeLogoPrintSize != null) {
            return mStoreConfig.storeLogoPrintSize;
        }
        // 72 is the logo size used when the config has no explicit value.
        return 72;
    }

    /**
     * 店名字号
     */
    public static int storeNameFontType() {
        checkAndUpdate();
        if (mStoreConfig != null && mStoreConfig.storeNameFontType != null) {
            return mStoreConfig.storeNameFontType;
        }
        return PrintFontTypeEnum.NORMAL.getId();
    }

    /**
     * 库存开关
     */
    public static boolean stockSwitch() {
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.stockSwitch : false;
    }

    /**
     * RFID 挂件开关
     */
    public static boolean rfidApplianceSwitch() {
        checkAndUpdate();
        // For this Boolean field, and the similar ones below, a null value falls back to true. An
        // unset feature therefore counts as enabled, unlike the primitive switches that default to
        // false.
        return mStoreConfig != null && mStoreConfig.rfidApplianceSwitch != null ? mStoreConfig.rfidApplianceSwitch : true;
    }

    /**
     * 定金开关
     */
    public static boolean menuDepositSwitch() {
        checkAndUpdate();
        return mStoreConfig != null && mStoreConfig.menuDepositSwitch != null ? mStoreConfig.menuDepositSwitch : true;
    }

    /**
     * 进货管理开关
     */
    public static boolean purchaseManageSwitch() {
        checkAndUpdate();
        return mStoreConfig != null && mStoreConfig.purchaseManageSwitch != null ? mStoreConfig.purchaseManageSwitch : true;
    }

    /**
     * 电话簿开关
     */
    public static boolean phoneBookSwitch() {
        checkAndUpdate();
        return mStoreConfig != null && mStoreConfig.phoneBookSwitch != null ? mStoreConfig.phoneBookSwitch : true;
    }

    /**
     * 库存不足能否生成订单
     */
    public static boolean stockLowSellSwitch() {
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.stockLowSellSwitch : false;
    }

    /**
     * 折扣开关
     */
    public static boolean billDiscountSwitch() {
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.billDiscountSwitch : false;
    }

    /**
     * 舍尾开关
     */
    public static boolean reduceMantissaSwitch() {
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.reduceMantissaSwitch : false;
    }

    /**
     * 是否可以设置应收金额
     */
    public static boolean totalReceivableSwitch() {
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.totalReceivableSwitch : false;
    }

    /**
     * 条码秤开关
     */
    public static boolean barcodeScaleSwitch() {
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.barcodeScaleSwitch : false;
    }

    /**
     * 重量秤开关
     */
    public static boolean weightScaleSwitch() {
        // On a weight device the scale is reported as enabled without loading the config at all.
        // Only other devices consult weightScaleSwitch.
        if (SystemUtils.isWeightDevice()) {
            return true;
        }
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.weightScaleSwitch : false;
    }

    /**
     * 成本价计算
     */
    public static boolean costPriceSwitch() {
        checkAndUpdate();

        return mStoreConfig != null ? mStoreConfig.costPriceSwitch : false;
    }

    /**
     * 现金抹零方式
     */
    public static int getCashWipeZeroType() {
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.cashWipeZeroType : 0;
    }

    /**
     * 条码商品开关
     */
    public static boolean barcodeGoodsSwitch() {
        checkAndUpdate();

        return mStoreConfig != null ? mStoreConfig.barcodeGoodsSwitch : false;
    }

    /**
     * 服装商品开关
     */
    public static boolean clothingGoodsSwitch() {
        checkAndUpdate();

        // clothingGoodsSwitch is not a plain boolean; it is converted with BooleanEnum.toBoolean
        // before being returned.
        return mStoreConfig != null ? BooleanEnum.toBoolean(mStoreConfig.clothingGoodsSwitch) : false;
    }

    /**
     * 二级分类默认开关
     */
    public static boolean twoCategorySwitch() {
        checkAndUpdate();
        // 业态 11、100 默认关闭，其余默认开启
        if (CheckUtils.isOrEquals(StoreCache.getBusinessType(), new long[]{11L, 100L})) {
            // A stored value wins in both branches. Only the fallback differs: false for business
            // types 11 and 100, true for all others.
            return mStoreConfig != null && mStoreConfig.twoCategorySwitch != null ? mStoreConfig.twoCategorySwitch : false;
        }
        return mStoreConfig != null && mStoreConfig.twoCategorySwitch != null ? mStoreConfig.twoCategorySwitch : true;
    }

    /**
     * 是否开启账号登陆
     */
    public static boolean accountLoginSwitch() {
        checkAndUpdate();
        return mStoreConfig != null ? BooleanEnum.toBoolean(mStoreConfig.accountLoginSwitch) : false;
    }

    /**
     * 套餐商品开关
     */
    public static boolean setGoodsSwitch() {
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.setGoodsSwitch : false;
    }

    /**
     * 集点卡开关
     */
    public static boolean countingCardSwitch() {
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.countingCardSwitch : false;
    }

    /**
     * 提成开关
     */
    public static boolean commissionSwitch() {
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.commissionSwitch : false;
    }

    /**
     * 税率开关
     */
    public static boolean taxRateSwitch() {
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.taxRateSwitch : false;
    }

    /**
     * 获取税率
     */
    public static double getTaxRate() {
        checkAndUpdate();
        // A missing config yields a tax rate of 0. Callers should pair this with taxRateSwitch
        // rather than rely on the rate alone.
        return mStoreConfig != null ? mStoreConfig.taxRate : 0;
    }

    /**
     * 税率不含服务费
     */
    public static boolean taxRateNoService() {
        checkAndUpdate();

        // As with the other BooleanEnum-backed fields, the stored value is converted rather than
        // read as a boolean.
        return mStoreConfig != null ? BooleanEnum.toBoolean(mStoreConfig.taxRateNoService) : false;
    }

    /**
     * 餐桌人数开关
     */
    public static boolean tablePeopleCountSwitch() {
        checkAndUpdate();
        // Table people count, table pay bill, spare cash, quick search and weight unit all default
        // to true when no config is loaded.
        return mStoreConfig != null ? mStoreConfig.tablePeopleCountSwitch : true;
    }

    /**
     * 餐台买单开关
     */
    public static boolean tablePayBillSwitch() {
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.tablePayBillSwitch : true;
    }

    /**
     * 商品图片显示开关
     */
    public static boolean goodsImageShowSwitch() {
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.goodsImageShowSwitch : false;
    }

    /**
     * 备用金开关
     */
    public static boolean spareCashSwitch() {
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.spareCashSwitch : true;
    }

    /**
     * 获取条码秤店号
     */
    public static int getBarcodeScaleShopCode() {
        checkAndUpdate();
        // 10 is the default shop code for barcode scales.
        return mStoreConfig != null ? mStoreConfig.barcodeScaleShopCode : 10;
    }

    /**
     * 获取两位条码秤店号
     */
    public static String getBarcodeScaleShopCodeString() {
        // Zero-pads to at least two digits: 5 becomes "05" and 10 stays "10", while a three-digit
        // code such as 123 is printed in full as "123".
        return String.format("%02d", getBarcodeScaleShopCode());
    }

    /**
     * 称重签类型
     */
    public static String weightTagModelType() {
        checkAndUpdate();
        // A null or empty type string falls back to LabelWeightTagModelEnum.WEIGHT_4030, so an
        // empty value from the store is treated the same as no value.
        return mStoreConfig != null && !CheckUtils.isEmpty(mStoreConfig.weightTagModelType) ?
                mStoreConfig.weightTagModelType : LabelWeightTagModelEnum.WEIGHT_4030.getType();
    }

    /**
     * 价格签类型
     */
    public static String priceTagModelType() {
        checkAndUpdate();
        return mStoreConfig != null && !CheckUtils.isEmpty(mStoreConfig.priceTagModelType) ?
                mStoreConfig.priceTagModelType : LabelPriceTagModelEnum.PRICE_4030_6.getType();
    }

    /**
     * 获取结账单打印张数
     */
    public static int getCheckoutPrintCount() {
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.checkoutPrintCount : 1;
    }

    /**
     * 获取厨打单打印张数
     */
    public static int getPassPrintCount() {
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.passPrintCount : 1;
    }

    /**
     * 获取部品单打印张数
     */
    public static int getPartPrintCount() {
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.partPrintCount : 1;
    }

    /**
     * 获取语言类型
     */
    public static String getLanguageType() {
        checkAndUpdate();
        // With no stored language, the store locale from StoreCache is returned instead of a fixed
        // constant.
        return mStoreConfig != null && !CheckUtils.isEmpty(mStoreConfig.languageType) ?
                mStoreConfig.languageType : StoreCache.getLocale();
    }

    /**
     * 二维码线上回调语音设备
     */
    public static String getQrCardPaySpeechDevice() {
        checkAndUpdate();
        // There is no default here: the result is null when no config exists, and it is whatever
        // the field holds otherwise.
        return mStoreConfig != null ? mStoreConfig.qrCardPaySpeechDevice : null;
    }

    /**
     * 获取会员人脸识别开关
     */
    public static boolean memberFaceSwitch() {
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.memberFaceSwitch : false;
    }

    /**
     * 会员密码开关
     */
    public static boolean memberPasswordSwitch() {
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.memberPasswordSwitch : false;
    }

    /**
     * 获取屏显广告开关
     */
    public static boolean screenAdvertSwitch() {
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.screenAdvertSwitch : false;
    }

    /**
     * 双语票开关
     */
    public static boolean bilingualTicketSwitch() {
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.bilingualTicketSwitch : false;
    }

    /**
     * 双语种类
     */
    public static List<String> bilingualLocaleArray() {
        checkAndUpdate();
        // A non-empty stored list is returned as the same list object. Otherwise a new list
        // holding the simplified Chinese and English locale strings is built, "zh_CN" and "en".
        if (mStoreConfig != null && !CheckUtils.isEmpty(mStoreConfig.bilingualLocaleArray)) {
            return mStoreConfig.bilingualLocaleArray;
        } else {
            return Lists.newArrayList(Locale.SIMPLIFIED_CHINESE.toString(), Locale.ENGLISH.toString());
        }
    }

    /**
     * 货币符号
     */
    public static String currencySymbol() {
        checkAndUpdate();
        // "￥" is used when no currency symbol is stored or it is empty.
        return mStoreConfig != null && !CheckUtils.isEmpty(mStoreConfig.currencySymbol) ?
                mStoreConfig.currencySymbol : "￥";
    }

    /**
     * 商品图片显示类型
     */
    public static int goodsImageShowType() {
        checkAndUpdate();
        // NO_IMAGE is used only when no config exists. Otherwise the choice is delegated to the
        // entity's own getGoodsImageShowType.
        if (mStoreConfig == null) {
            return GoodsImageShowTypeEnum.NO_IMAGE.getId();
        }

        return mStoreConfig.getGoodsImageShowType();
    }

    /**
     * 快速搜索下单开关
     */
    public static boolean quickSearchSwitch() {
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.quickSearchSwitch : true;
    }

    /**
     * 称重单位开关
     */
    public static boolean weightUnitSwitch() {
        checkAndUpdate();
        return mStoreConfig != null ? mStoreConfig.weightUnitSwitch : true;
    }

    /**
     * 小数位数
     */
    public static int decimalPlaces() {
        checkAndUpdate();
        // Two decimal places is the default when no config is loaded.
        return mStoreConfig != null ? mStoreConfig.decimalPlaces : DecimalPlacesEnum.TWO.getId();
    }

    /**
     * 部品标签类型
     */
    public static String partTagModelType() {
        checkAndUpdate();
        return mStoreConfig != null && !CheckUtils.isEmpty(mStoreConfig.partTagModelType) ?
                mStoreConfig.partTagModelType : LabelLocalTemplateEnum.PART_4030.getType();
    }

    /**
     * 外卖标签类型
     */
    public static String takeoutTagModelType() {
        checkAndUpdate();
        return mStoreConfig != null && !CheckUtils.isEmpty(mStoreConfig.takeoutTagModelType) ?
                mStoreConfig.takeoutTagModelType : LabelLocalTemplateEnum.TAKEOUT_4030.getType();
    }

    /**
     * 会员拍照类型
     */
    public static int memberCameraType() {
        checkAndUpdate();
        // The USB camera type is the default for member photos.
        return mStoreConfig != null ? mStoreConfig.memberCameraType : CameraTypeEnum.USB.getId();
    }

    /**
     * 是否显示全部商品
     */
    public static boolean goodsAllShowSwitch() {
        checkAndUpdate();
        // Written as an OR so that a missing config means all goods are shown.
        return mStoreConfig == null || mStoreConfig.goodsAllShowSwitch;
    }

    /**
     * 同菜合并开关
     */
    public static boolean goodsOrderMergeSwitch() {
        checkAndUpdate();
        // False when there is no config; otherwise the stored merge flag is converted through
        // BooleanEnum.
        return mStoreConfig != null && BooleanEnum.toBoolean(mStoreConfig.goodsOrderMergeSwitch);
    }

    /**
     * 备注字体
     */
    public static Integer takeoutRemarkFont() {
        checkAndUpdate();
        // The three takeout font getters return the stored Integer as-is, with no default and no
        // null guard. The result can be null when the font was never set, so callers must handle
        // that.
        return mStoreConfig.takeoutRemarkFont;
    }

    /**
     * 菜品字体
     */
    public static Integer takeoutMenuFont() {
        checkAndUpdate();
        return mStoreConfig.takeoutMenuFont;
    }

    /**
     * 地址字体
     */
    public static Integer takeoutAddressFont() {
        checkAndUpdate();
        return mStoreConfig.takeoutAddressFont;
    }

    /**
     * 厨打单是否打印金额
     */
    public static boolean passPrintAmountSwitch() {
        checkAndUpdate();
        return mStoreConfig != null ? BooleanEnum.toBoolean(mStoreConfig.passPrintAmountSwitch) : false;
    }

    /**
     * 部品单是否打印金额
     */
    public static boolean partPrintAmountSwitch() {
        checkAndUpdate();
        return mStoreConfig != null ? BooleanEnum.toBoolean(mStoreConfig.partPrintAmountSwitch) : false;
    }

    /**
     * 提成设置类型
     */
    public static int commissionConfigType() {
        checkAndUpdate();
        // A null commissionConfigType falls back to BY_MENU.
        return mStoreConfig != null && mStoreConfig.commissionConfigType != null ?
                mStoreConfig.commissionConfigType : CommissionConfigTypeEnum.BY_MENU.getId();
    }

    /**
     * 提成默认开启
     */
    public static boolean commissionDefaultSwitch() {
        checkAndUpdate();
        // Default commission is on only when commissionUserType is exactly 1. A null value or any
        // other number gives false.
        return mStoreConfig != null && mStoreConfig.commissionUserType != null &&
                mStoreConfig.commissionUserType == 1;
    }

    /**
     * 快捷挂账开关
     */
    public static boolean quickHangBillSwitch() {
        checkAndUpdate();
        return mStoreConfig != null && mStoreConfig.quickHangBillSwitch != null ?
                mStoreConfig.quickHangBillSwitch : false;
    }

    /**
     * 结账单打印分组方式
     */
    public static int checkoutPrintGroupType() {
        checkAndUpdate();
        // The print group type falls back to BY_MENU, the divider type to SHOW_1 and the amount
        // type to DISCOUNT_PRICE whenever the stored Integer is null.
        return mStoreConfig != null && mStoreConfig.checkoutPrintGroupType != null ?
                mStoreConfig.checkoutPrintGroupType : CheckoutPrintGroupTypeEnum.BY_MENU.getId();
    }

    /**
     * 单据菜品分割线显示方式
     */
    public static int ticketMenuDividerShowType() {
        checkAndUpdate();
        return mStoreConfig != null && mStoreConfig.ticketMenuDividerShowType != null ?
                mStoreConfig.ticketMenuDividerShowType : FrontTicketMenuDividerShowTypeEnum.SHOW_1.getId();
    }

    /**
     * 单据菜品金额显示方式
     */
    public static int ticketMenuAmountShowType() {
        checkAndUpdate();
        return mStoreConfig != null && mStoreConfig.ticketMenuAmountShowType != null ?
                mStoreConfig.ticketMenuAmountShowType : FrontTicketMenuAmountShowTypeEnum.DISCOUNT_PRICE.getId();
    }

    /**
     * 提成查看开关
     */
    public static boolean commissionSeeSwitch() {
        checkAndUpdate();
        return mStoreConfig != null && mStoreConfig.commissionSeeSwitch != null ?
                mStoreConfig.commissionSeeSwitch : false;
    }

    /**
     * 手工记账开关
     */
    public static boolean manualAccountSwitch() {
        checkAndUpdate();
        return mStoreConfig != null && mStoreConfig.manualAccountSwitch != null ?
                mStoreConfig.manualAccountSwitch : false;
    }

    /**
     * 结账单自动关闭
     */
    public static boolean checkoutAutoCloseSwitch() {
        checkAndUpdate();
        return mStoreConfig != null && mStoreConfig.checkoutAutoCloseSwitch != null ?
                mStoreConfig.checkoutAutoCloseSwitch : false;
    }

    /**
     * 快速现金结账开关
     */
    public static boolean quickCashCheckoutSwitch() {
        checkAndUpdate();
        return mStoreConfig != null && mStoreConfig.quickCashCheckoutSwitch != null ?
                mStoreConfig.quickCashCheckoutSwitch : false;
    }

    /**
     * 交班显示方式
     */
    public static int shiftShowType() {
        checkAndUpdate();

        // shiftShowType is parsed with ParseUtils.parseInt rather than read as a number; a missing
        // config gives 0.
        return mStoreConfig != null ? ParseUtils.parseInt(mStoreConfig.shiftShowType) : 0;
    }

    /*
     * 清除缓存
     */
    public static void clear() {
        // After this, the next getter call queries ConfigServiceImpl again. This is the only way
        // to pick up settings saved after the first load.
        mStoreConfig = null;
    }

    /**
     * Loads only when the cache is null. A loaded config is never compared or refreshed here, so
     * later changes stay invisible until clear is called.
     */
    private static void checkAndUpdate() {
        if (mStoreConfig == null) {
            mStoreConfig = getLocalConfig();
        }
    }

    /**
     * 获取本地配置
     */
    public static StoreCommonConfig getStoreCommonConfig() {
        // Returns the cached instance itself rather than a copy, so any field the caller changes
        // is seen by every getter in this class.
        checkAndUpdate();
        return mStoreConfig;
    }

    private static StoreCommonConfig getLocalConfig() {
        try {
            // A new ConfigServiceImpl instance is created for each load.
            return new ConfigServiceImpl().queryCommonConfig();
        } catch (MException e) {
            // The exception is only printed. Execution falls through to return an empty
            // StoreCommonConfig, which checkAndUpdate caches, so later getters read that object's
            // field values instead of retrying the query.
            e.printStackTrace();
        }

        return new StoreCommonConfig();
    }
}
