/*
 * Keeps one Store record in a static field and answers store-level questions from it. Nearly every
 * getter first calls checkAndUpdateStore, which queries the database only while the cached record
 * is null; a loaded record is reused until clear() drops it. setStore puts a new record into the
 * cache directly, which also stops the database read until the next clear(). When no record is
 * available, the getters fall back to fixed defaults, such as store id 0, business type 3 and main
 * device true. The business-type predicates all go through getBusinessType, so they share its
 * default.
 */
package com.norrilio.cache;

import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.CountryCodeEnum;
import com.norrilio.constant.res.StoreIsHLSTypeEnum;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.Store;
import com.norrilio.util.CheckUtils;

/**
 * @description 门店数据缓存
 */

public class StoreCache {

    /**
     * Null means the record has not been loaded or was cleared, and the next read retries the
     * database query.
     */
    private static Store mStore;

    /**
     * Replaces the cached record with a new Store that holds only the id and a main flag of 1 or
     * 0; because mStore is then non-null, no database read happens until clear().
     */
    public static void setStore(int storeId, boolean isMainDevice) {
        mStore = new Store();
        mStore.storeId = storeId;
        mStore.isMain = isMainDevice ? 1 : 0;
    }

    public static int getStoreId() {
        checkAndUpdateStore();
        return mStore != null ? mStore.storeId : 0;
    }

    public static String getFaceStoreId() {
        return ServerHostConfigCache.FACE_STORE_PREFIX + getStoreId();
    }

    public static boolean isMainDevice() {
        checkAndUpdateStore();
        // With no record the device counts as main, which matches getDeviceType's default of 1.
        return mStore == null || mStore.isMain == 1;
    }

    public static int getDeviceType() {
        checkAndUpdateStore();
        return mStore != null ? mStore.isMain : 1;
    }

    public static String getStoreName() {
        checkAndUpdateStore();
        return mStore != null ? mStore.storeName : "";
    }

    public static String getStoreAddress() {
        checkAndUpdateStore();
        return mStore != null ? mStore.storeAddr : "";
    }

    public static String getMainDevIp() {
        checkAndUpdateStore();
        return mStore != null ? mStore.mainDevIp : "";
    }

    public static int getBusinessType() {
        checkAndUpdateStore();
        // The default of 3 means that, with no record, isTableBusinessType, isFoodBusinessType and
        // the other 3-based checks return true.
        return mStore != null ? mStore.businessType : 3;
    }

    public static boolean isRetailBusinessType() {
        return getBusinessType() == 11;
    }

    public static boolean isTableBusinessType() {
        return getBusinessType() == 3;
    }

    public static boolean isBarPlusBusinessType() {
        return getBusinessType() == 100;
    }

    public static boolean isClothingBusinessType() {
        return getBusinessType() == 101;
    }

    public static boolean isFoodBusinessType() {
        // Matches 3, 2 or 999. isRFIDBusinessType uses the same set, while isShowTasteSetting,
        // isAutoQrcodePayBusinessType and isPayQrTicketOrderBusinessType use this set plus 100.
        return CheckUtils.isOrEquals(getBusinessType(), new long[]{3L, 2L, 999L});
    }

    public static boolean isShowTasteSetting() {
        return CheckUtils.isOrEquals(getBusinessType(), new long[]{3L, 2L, 999L, 100L});
    }

    public static boolean isCanteenBusinessType() {
        return CheckUtils.isOrEquals(getBusinessType(), new long[]{999L});
    }

    public static boolean isComplexType() {
        return getBusinessType() == 120;
    }

    public static int getViceCashierNum() {
        checkAndUpdateStore();
        return mStore != null ? mStore.viceCashierNum : 0;
    }

    public static String getCountryCode() {
        checkAndUpdateStore();
        return mStore != null ? mStore.countryCode : CountryCodeEnum.CN.getId();
    }

    public static String getLocale() {
        checkAndUpdateStore();
        return mStore != null ? mStore.locale : null;
    }

    public static boolean isWithdrawalAccount() {
        checkAndUpdateStore();
        return mStore != null ? mStore.isWithdrawalAccount : false;
    }

    public static boolean isWithdrawState() {
        checkAndUpdateStore();
        // True with no record, when withdrawState maps to true through BooleanEnum, or when the
        // order source is "yunzhuo" whatever withdrawState holds.
        return mStore == null || BooleanEnum.toBoolean(mStore.withdrawState) || isYunZhuoFrom();
    }

    public static boolean isChain() {
        checkAndUpdateStore();
        // Chain membership means a positive chainId, so 0 or a negative id counts as standalone.
        return mStore != null && mStore.chainId > 0;
    }

    public static int getChainId() {
        checkAndUpdateStore();
        return mStore != null ? mStore.chainId : 0;
    }

    public static String getMqttConfig() {
        checkAndUpdateStore();
        return mStore != null ? mStore.mqttConfig : null;
    }

    public static boolean isChainMainStore() {
        checkAndUpdateStore();
        return mStore != null ? mStore.isChainMainStore : false;
    }

    public static boolean isChainBranchStore() {
        // A branch is in a chain but not flagged as chain main. With no record, isChain is false,
        // so the result is false.
        return isChain() && !isChainMainStore();
    }

    public static boolean isTrialVersion() {
        checkAndUpdateStore();
        // Only storeServiceType 0 counts as trial; with no record the result is false.
        return mStore != null && mStore.storeServiceType == 0;
    }

    public static boolean isMultiMainDevice() {
        checkAndUpdateStore();
        return mStore != null && mStore.mainNum > 0;
    }

    public static boolean isAlibabaFrom() {
        checkAndUpdateStore();
        return mStore != null && CheckUtils.isEquals(mStore.storeOrderFrom, "1688");
    }

    public static boolean isYunZhuoFrom() {
        checkAndUpdateStore();
        return mStore != null && CheckUtils.isEquals(mStore.storeOrderFrom, "yunzhuo");
    }

    public static boolean isSxPayFrom() {
        checkAndUpdateStore();
        return mStore != null && CheckUtils.isEquals(mStore.storeOrderFrom, "sxpay");
    }

    public static boolean isXinGuoDuFrom() {
        checkAndUpdateStore();
        return mStore != null && CheckUtils.isEquals(mStore.storeOrderFrom, "xinguodu");
    }

    public static String storeOrderFrom() {
        checkAndUpdateStore();
        return mStore != null ? mStore.storeOrderFrom : "";
    }

    public static boolean isFreshBusinessType() {
        return getBusinessType() == 103;
    }

    public static boolean isRFIDBusinessType() {
        return CheckUtils.isOrEquals(getBusinessType(), new long[]{3L, 2L, 999L});
    }

    public static boolean isAutoQrcodePayBusinessType() {
        return CheckUtils.isOrEquals(getBusinessType(), new long[]{3L, 2L, 999L, 100L});
    }

    public static boolean isPayQrTicketOrderBusinessType() {
        // Two order sources are excluded before the business-type check, so a "hainannongxin"
        // store with business type 3 still returns false.
        if(CheckUtils.isOrEquals(storeOrderFrom(), "hainannongxin", "shanxiyouzheng")){
            return false;
        }
        return CheckUtils.isOrEquals(getBusinessType(), new long[]{3L, 2L, 999L, 100L});
    }

    /**
     * Returns an int code that callers compare with StoreIsHLSTypeEnum values, defaulting to
     * DEFAULT's value when no record is loaded.
     */
    public static int isHLS() {
        checkAndUpdateStore();
        return mStore != null ? mStore.isHLS : StoreIsHLSTypeEnum.DEFAULT.getValue().intValue();
    }

    public static boolean isNeedShowCloudStorageRenewal() {
        if (StoreIsHLSTypeEnum.WHITE.getValue().intValue() == isHLS()) {
            return false;
        }
        // Only the CLOUD_STORAGE_RENEW code can lead to true; WHITE and every other code return
        // false.
        if (StoreIsHLSTypeEnum.CLOUD_STORAGE_RENEW.getValue().intValue() == isHLS()) {

            // True when WINDOWS_CASHIER has timed out and the member status has either timed out
            // or was never opened, or when WINDOWS_CASHIER was never opened but the member status
            // timed out.
            if (StoreValueAddedServiceCache.hasRenreriaBusinessMemberTimeout()
                       && StoreValueAddedServiceCache.hasServiceTimeout(ValueAddedServiceProductEnum.WINDOWS_CASHIER)) {
                return true;
            }
            if (!StoreValueAddedServiceCache.hasOpenRenreriaBusinessMember()
                       && StoreValueAddedServiceCache.hasServiceTimeout(ValueAddedServiceProductEnum.WINDOWS_CASHIER)) {
                return true;
            }
            if (!StoreValueAddedServiceCache.hasOpen(ValueAddedServiceProductEnum.WINDOWS_CASHIER)
                    && StoreValueAddedServiceCache.hasRenreriaBusinessMemberTimeout()) {
                return true;
            }
        }
        return false;
    }

    public static String getStoreOrderFrom() {
        checkAndUpdateStore();
        return mStore != null ? mStore.storeOrderFrom : "";
    }

    public static void clear() {
        mStore = null;
    }

    /**
     * Counts as initialised only when a record exists and its businessType is non-zero.
     */
    public static boolean isInit() {
        checkAndUpdateStore();
        return mStore != null && mStore.businessType != 0;
    }

    /**
     * MException is printed and swallowed, so mStore stays null, the getters return their
     * defaults, and the next call repeats the query.
     */
    private static void checkAndUpdateStore() {
        if (mStore == null) {
            try {
                mStore = DbUtils.queryObject(Store.class);
            } catch (MException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the shared cached instance, which may be null; changing its fields changes what
     * every getter reports.
     */
    public static Store getStore() {
        checkAndUpdateStore();
        return mStore;
    }
}
