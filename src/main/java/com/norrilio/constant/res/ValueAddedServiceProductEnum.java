/*
 * Holds the catalogue of value-added services and turns it into StoreValueAddedServiceConfigVo
 * rows for the UI. toStoreValueAddedServiceList walks every constant, drops those the current
 * store or device should not see, and fills a new row from the constant's fields and resource
 * strings. toStoreValueAddedServiceConfig starts instead from a server ValueAddedServiceConfig and
 * adds the local name, texts, sort and guide data when its serviceProductCode matches a constant.
 * Both paths read StoreCache, so the store's state must be loaded before they are called.
 */
package com.norrilio.constant.res;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.cache.CountryCodeCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.StoreValueAddedServiceConfigVo;
import com.norrilio.model.http.entity.SystemCountry;
import com.norrilio.model.http.entity.ValueAddedServiceConfig;
import com.norrilio.ui.manager.StoreLocaleManager;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;

import java.util.List;

/**
 * 增值服务产品编码枚举
 */

public enum ValueAddedServiceProductEnum {

    /**
     * Argument order is code, name, description, introduction, serviceCategory, icon, serviceType,
     * sort, and optionally guideType with a guide image; code is what getByCode matches against
     * serviceProductCode.
     */
    RENRERIA_BUSINESS_MEMBER("renreriaBusinessMember", R.string.renreria_business_member, R.string.renreria_business_member_hint, R.string.renreria_business_member_introduction, 1, R.mipmap.ic_service_renreria_business_member, "time", 0),
    SMS_MEMBER_BALANCE("balanceNotifySms", R.string.member_recharge_consume_sms_notify, R.string.member_recharge_consume_sms_notify_hint, R.string.sms_notify_introduction, 2, R.mipmap.ic_service_sms_notify, "count", 0, "GUIDE_SMS_NOTIFY", R.mipmap.ic_guide_sms_notify_1),
    TAKEOUT("takeout", R.string.takeout, R.string.value_added_service_takeout_hint, R.string.takeout_introduction, 2, R.mipmap.ic_service_takeout, "time", 1, "GUIDE_TAKEOUT", R.mipmap.ic_guide_takeout_1),
    /**
     * getQrOrderImageResId runs once, when the enum class is initialised, so the food or retail
     * guide image is chosen from the StoreCache state at that moment and never changes afterwards.
     */
    QR_DISHES("qrOrderDishes", R.string.qr_order, R.string.qr_dishes_service_hint, R.string.qr_order_introduction, 2, R.mipmap.ic_service_qr_order, "time", 2, "GUIDE_QR_ORDER", getQrOrderImageResId()),
    WEIGHT_SCALE("electronicComScales", R.string.weight_scale, R.string.weight_scale_service_hint, R.string.weight_scale_introduction, 2, R.mipmap.ic_service_weight_scale, "time", 3, "GUIDE_WEIGHT_SCALE", R.mipmap.ic_guide_weight_scale_1),
    RFID_APPLIANCE("rfidAppliance", R.string.title_menu_rfid, R.string.rfid_appliance_hint, R.string.rfid_appliance_introduction, 2, R.mipmap.ic_service_rfid_appliance, "time", 4),
    /**
     * The description id is taken from ResTemplate at class initialisation rather than from R
     * directly.
     */
    DATA_DELETE("initData", R.string.one_click_delete_data, ResTemplate.one_click_delete_data_hint.resId(), R.string.data_delete_introduction, 2, R.mipmap.ic_service_data_delete, "count", 5),
    STANDARD_STORE("standardStore", R.string.standard_store, R.string.standard_store_hint, R.string.standard_store_introduction, 2, R.mipmap.ic_service_stadard_store, "time", 6),
    MULTI_LANGUAGE("multiLanguage", R.string.multi_language_cashier, R.string.multi_language_cashier_hint, R.string.multi_language_introduction, 2, R.mipmap.ic_service_multi_language, "time", 7, "GUIDE_MULTI_LANGUAGE", R.mipmap.ic_guide_multi_language_1),
    TAX("tax", R.string.goods_tax_rate, R.string.tax_service_hint, R.string.tax_introduction, 2, R.mipmap.ic_goods_tax_rate, "time", 8, "GUIDE_TAX_RATE", R.mipmap.ic_guide_tax_rate_1),
    MEMBER_FACE_PAY("memberface", R.string.member_face_pay, R.string.member_face_pay_hint, R.string.member_face_pay_introduction, 2, R.mipmap.ic_member_face, "time", 9, "GUIDE_MEMBER_FACE", R.mipmap.ic_guide_member_face_1),
    SCREEN_ADVERT("screenAdvert", R.string.second_display_ad, R.string.second_display_ad_hint, R.string.second_display_ad_introduction, 2, R.mipmap.ic_service_ad, "time", 10, "GUIDE_SCREEN_ADVERT", R.mipmap.ic_guide_screen_advert_1),
    BILINGUAL_TICKET("bilingualTicketTemplate", R.string.bilingual_ticket, R.string.bilingual_ticket_service_hint, R.string.bilingual_ticket_introduction, 2, R.mipmap.ic_service_bilingual_ticket, "time", 11, "GUIDE_BILINGUAL_TICKET", R.mipmap.ic_guide_bilingual_ticket_1),
    STORE_CHAIN("memberRoam", R.string.store_chain, R.string.store_chain_hint, R.string.store_chain_introduction, 2, R.mipmap.ic_service_member_roam, "time", 12, "GUIDE_STORE_CHAIN", R.mipmap.ic_guide_chain_1),
    PHONE_BOOK_DISH("phoneBookDish", R.string.phone_book_dish, R.string.phone_book_dish_hint, R.string.phone_book_dish_introduction, 2, R.mipmap.ic_service_member_roam, "time", 13),
    PURCHASE_MANAGE("purchaseManage", R.string.purchase_manage, R.string.purchase_manage_hint, R.string.purchase_manage_introduction, 2, R.mipmap.ic_service_purchase_manage, "time", 14),
    MENU_DEPOSIT("menuDeposit", R.string.menu_deposit, R.string.menu_deposit_hint, R.string.menu_deposit_introduction, 2, R.mipmap.ic_menu_deposit, "time", 15),
    SELF_ORDER("selfOrder", R.string.self_order, R.string.self_order_hint, R.string.self_order_introduction, 2, R.mipmap.ic_service_self_order, "time", 16, "GUIDE_SELF_ORDER", R.mipmap.ic_guide_self_order_1),
    MULTI_MAIN_CASHIER("multiMainCashier", R.string.multi_main_cashier, R.string.multi_main_cashier_hint, R.string.multi_main_cashier_introduction, 2, R.mipmap.ic_service_self_order, "time", 17, "GUIDE_MULTI_CASHIER", R.mipmap.ic_guide_multi_cashier_1),
    MOBILE_CASHIER("cashManage", R.string.mobile_cashier, R.string.mobile_cashier_hint, R.string.mobile_cashier_introduction, 2, R.mipmap.ic_service_boss_helper, "time", 18),
    /**
     * Zero description and introduction ids make getDescription and getIntroduction return "" for
     * this entry instead of looking up a resource.
     */
    CUSTOM_MONEY("customMoney", R.string.custom_money, 0, 0, 2, R.mipmap.ic_service_boss_helper, "count", 19),
    /**
     * This entry shares sort 18 with MOBILE_CASHIER and is never included by
     * toStoreValueAddedServiceList.
     */
    WINDOWS_CASHIER("windowsCashier", R.string.web_portal, R.string.web_portal_hint, R.string.web_portal_introduction, 3, R.mipmap.ic_service_web_portal, "time", 18);

    private int descriptionResId;
    private int nameResId;
    private int introductionResId;
    /**
     * One of 1, 2 or 3 in the constants above; copied as is to the row's serviceCategory.
     */
    private int serviceCategory;
    private int iconResId;
    private String code;
    /**
     * Either "time" or "count" in the constants above; copied to the row's serviceType.
     */
    private String serviceType;
    /**
     * Set only by the ten-argument constructor, so constants built with eight arguments leave this
     * null and guideImageResId 0.
     */
    private String guideType;
    private int guideImageResId;
    /**
     * Display order value copied to each row's sort.
     */
    private int sort;

    /**
     * Picks the QR-order guide image by business type; it is static so that a constant's arguments
     * can call it.
     */
    private static int getQrOrderImageResId() {
        return StoreCache.isFoodBusinessType() ? R.mipmap.ic_guide_qr_order_1 : R.mipmap.ic_guide_retail_qr_order_1;
    }

    ValueAddedServiceProductEnum(String code, int nameResId, int descriptionResId, int introductionResId, int serviceCategory, int iconResId, String serviceType, int sort) {
        this.code = code;
        this.nameResId = nameResId;
        this.descriptionResId = descriptionResId;
        this.introductionResId = introductionResId;
        this.serviceCategory = serviceCategory;
        this.iconResId = iconResId;
        this.serviceType = serviceType;
        this.sort = sort;
    }

    ValueAddedServiceProductEnum(String code, int nameResId, int descriptionResId, int introductionResId, int serviceCategory, int iconResId, String serviceType, int sort, String guideType, int guideImageResId) {
        this.code = code;
        this.nameResId = nameResId;
        this.descriptionResId = descriptionResId;
        this.introductionResId = introductionResId;
        this.serviceCategory = serviceCategory;
        this.iconResId = iconResId;
        this.serviceType = serviceType;
        this.sort = sort;
        this.guideType = guideType;
        this.guideImageResId = guideImageResId;
    }

    public String getCode() {
        return code;
    }

    /**
     * The QR-order and self-order names are read through ResTemplate rather than ResUtils; every
     * other name comes straight from its string resource.
     */
    public String getName() {
        if (nameResId == R.string.qr_order) {
            return ResTemplate.qr_order.getString();
        }
        if (nameResId == R.string.self_order) {
            return ResTemplate.self_order.getString();
        }
        return ResUtils.getString(nameResId);
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * Same ResTemplate routing as getName for the QR-order and self-order hints; a zero id yields
     * "", which CUSTOM_MONEY relies on.
     */
    public String getDescription() {
        if (descriptionResId == R.string.qr_dishes_service_hint) {
            return ResTemplate.qr_dishes_service_hint.getString();
        }
        if (descriptionResId == R.string.self_order_hint) {
            return ResTemplate.self_order_hint.getString();
        }
        return descriptionResId > 0 ? ResUtils.getString(descriptionResId) : "";
    }

    public String getIntroduction() {
        return introductionResId > 0 ? ResUtils.getString(introductionResId) : "";
    }

    public int getServiceCategory() {
        return serviceCategory;
    }

    /**
     * 根据编码获取枚举
     *
     * @param code 编码
     * @return 枚举
     */
    public static ValueAddedServiceProductEnum getByCode(String code) {
        // Linear search in declaration order; returns the first constant whose code matches, or
        // null when none does.
        for (ValueAddedServiceProductEnum valueAddedServiceProductEnum : values()) {
            if (CheckUtils.isEquals(valueAddedServiceProductEnum.code, code)) {
                return valueAddedServiceProductEnum;
            }
        }
        return null;
    }

    /**
     * 根据编码获取名称
     *
     * @param code 编码
     * @return 名称
     */
    public static String getNameByCode(String code) {
        // Same search as getByCode, but an unmatched code gives "" rather than null.
        for (ValueAddedServiceProductEnum valueAddedServiceProductEnum : values()) {
            if (CheckUtils.isEquals(valueAddedServiceProductEnum.code, code)) {
                return valueAddedServiceProductEnum.getName();
            }
        }
        return "";
    }

    /**
     * 将ValueAddedServiceConfig转换为StoreValueAddedServiceConfigVo
     *
     * @return 对象
     */
    public static StoreValueAddedServiceConfigVo toStoreValueAddedServiceConfig(ValueAddedServiceConfig valueAddedServiceConfig) {
        // serviceType and serviceUsedCount are copied explicitly after the generic mapping so they
        // take the server values.
        StoreValueAddedServiceConfigVo result = MappingUtils.mapping(valueAddedServiceConfig, StoreValueAddedServiceConfigVo.class);
        result.serviceType = valueAddedServiceConfig.serviceType;
        result.serviceUsedCount = valueAddedServiceConfig.serviceUsedCount;
        // When the code is unknown the row keeps only the mapped and copied server fields; name,
        // texts, sort and guide data stay as mapping left them.
        ValueAddedServiceProductEnum item = ValueAddedServiceProductEnum.getByCode(valueAddedServiceConfig.serviceProductCode);
        if (item != null) {
            result.serviceName = item.getName();
            result.description = item.getDescription();
            result.introduction = item.getIntroduction();
            result.serviceProductCode = item.getCode();
            // Only DATA_DELETE is marked opened; every other matched service gets isOpened false.
            result.isOpened = CheckUtils.isEquals(item.getCode(), ValueAddedServiceProductEnum.DATA_DELETE.getCode());
            result.sort = item.sort;
            result.guideType = item.guideType;
            result.guideImageResId = item.guideImageResId;
        }
        return result;
    }

    /**
     * 获取增值服务列表
     *
     * @return 增值服务列表
     */
    public static List<StoreValueAddedServiceConfigVo> toStoreValueAddedServiceList() {
        List<StoreValueAddedServiceConfigVo> result = Lists.newArrayList();
        for (ValueAddedServiceProductEnum item : values()) {
            // Each clause drops a constant in one store or device situation: WINDOWS_CASHIER
            // always; WEIGHT_SCALE on weight devices, retail, PES1250 or Aclas; STANDARD_STORE
            // outside trial; TAKEOUT, WEIGHT_SCALE and SELF_ORDER for clothing; TAKEOUT overseas;
            // STORE_CHAIN for a chain branch that is not the main store; PHONE_BOOK_DISH outside
            // food; SELF_ORDER for YunZhuo stores; RFID_APPLIANCE outside RFID; four member and QR
            // services for SxPay stores.
            if (item != WINDOWS_CASHIER &&
                    (item != WEIGHT_SCALE || !SystemUtils.isWeightDevice()) &&  //称重设备隐藏
                    (StoreCache.isTrialVersion() || item != STANDARD_STORE) && //非试用版隐藏标准店
                    (!StoreCache.isClothingBusinessType() || (item != TAKEOUT && item != WEIGHT_SCALE && item != SELF_ORDER)) && // 服装行业隐藏外卖、电子称、自助点餐
                    (item != WEIGHT_SCALE || (!StoreCache.isRetailBusinessType() && !SystemUtils.isPES1250() && !SystemUtils.isAclas())) && // 零售业态、PES1250或Aclas设备隐藏电子称
                    (!StoreLocaleManager.getInstance().isOverseasLocale() || item != TAKEOUT) && // 海外隐藏外卖
                    (item != STORE_CHAIN || !StoreCache.isChain() || StoreCache.isChainMainStore()) &&
                    (item != PHONE_BOOK_DISH || StoreCache.isFoodBusinessType()) && // 一键导菜只在餐饮显示
                    (item != SELF_ORDER || !StoreCache.isYunZhuoFrom()) &&   // 云卓来的门店隐藏自助点餐
                    (item != RFID_APPLIANCE || StoreCache.isRFIDBusinessType()) && // RFID电器只在RFID业态显示
                    (!StoreCache.isSxPayFrom() || (item != SMS_MEMBER_BALANCE && item != MEMBER_FACE_PAY && item != QR_DISHES && item != RENRERIA_BUSINESS_MEMBER))) { // SxPay来的门店隐藏会员消费短信提示、会员刷脸支付、扫码点餐、mipos商户会员

                StoreValueAddedServiceConfigVo storeValueAddedServiceConfig = new StoreValueAddedServiceConfigVo();
                storeValueAddedServiceConfig.serviceName = item.getName();
                storeValueAddedServiceConfig.description = item.getDescription();
                storeValueAddedServiceConfig.serviceProductCode = item.getCode();
                storeValueAddedServiceConfig.isOpened = CheckUtils.isOrEquals(item.getCode(), ValueAddedServiceProductEnum.DATA_DELETE.getCode());
                // STORE_CHAIN, MULTI_MAIN_CASHIER and CUSTOM_MONEY are flagged as not needing to
                // be opened; all other kept rows need opening.
                storeValueAddedServiceConfig.isNeedOpen = !CheckUtils.isOrEquals(item.getCode(), STORE_CHAIN.getCode(), ValueAddedServiceProductEnum.MULTI_MAIN_CASHIER.getCode(), ValueAddedServiceProductEnum.CUSTOM_MONEY.getCode());
                storeValueAddedServiceConfig.sort = item.sort;
                storeValueAddedServiceConfig.serviceCategory = item.getServiceCategory();
                storeValueAddedServiceConfig.iconResId = item.getIconResId();
                storeValueAddedServiceConfig.introduction = item.getIntroduction();
                storeValueAddedServiceConfig.serviceType = item.serviceType;
                storeValueAddedServiceConfig.guideType = item.guideType;
                storeValueAddedServiceConfig.guideImageResId = item.guideImageResId;

                // Only the SMS row carries country data; a country code with no SystemCountry
                // entry leaves countryName and countryShort as "".
                if (item == SMS_MEMBER_BALANCE) {//短信服务 特殊处理，获取国家配置信息
                    storeValueAddedServiceConfig.countryCode = StoreCache.getCountryCode();
                    SystemCountry systemCountry = CountryCodeCache.getCountryCode(storeValueAddedServiceConfig.countryCode);
                    storeValueAddedServiceConfig.countryName = systemCountry != null ? systemCountry.name : "";
                    storeValueAddedServiceConfig.countryShort = systemCountry != null ? systemCountry.countryCode : "";
                }

                result.add(storeValueAddedServiceConfig);
            }
        }
        return result;
    }

}
