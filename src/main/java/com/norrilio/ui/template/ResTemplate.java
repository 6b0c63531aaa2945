/*
 * Picks one of two string resources for each text, depending on the store's business type read
 * from StoreCache. Each constant pairs a food-style id with a retail-style id. resId chooses
 * between them on every call, and the getString methods resolve the chosen id through ResUtils,
 * with or without format arguments. Nothing is cached, so a change of business type in StoreCache
 * shows up on the next lookup.
 */
package com.norrilio.ui.template;

import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.util.ResUtils;

/**
 * 随业态变化的文字模板：餐饮业态用"菜品"类说法，零售等其它业态用"商品"类说法
 */
public enum ResTemplate {

    /**
     * The first id is the food text and the second the retail text; the constructor stores them in
     * that order, so swapping them swaps the texts.
     */
    add_menu(R.string.add_menu, R.string.retail_add_menu),
    add_menu_first_category(R.string.add_menu_first_category, R.string.retail_add_menu_first_category),
    add_menu_second_category(R.string.add_menu_second_category, R.string.retail_add_menu_second_category),
    add_set_menu(R.string.add_set_menu, R.string.retail_add_set_menu),
    add_taste(R.string.add_taste, R.string.retail_add_taste),
    auto_confirm_hint(R.string.auto_confirm_hint, R.string.retail_auto_confirm_hint),
    bill_discount_index(R.string.bill_discount_index, R.string.retail_bill_discount_index),
    get_order_dishes_qrcode(R.string.get_order_dishes_qrcode, R.string.retail_get_order_dishes_qrcode),
    get_qrcode_hint(R.string.get_qrcode_hint, R.string.retail_get_qrcode_hint),
    get_qrcode_success_hint_format(R.string.get_qrcode_success_hint_format, R.string.retail_get_qrcode_success_hint_format),
    goto_self_order(R.string.goto_self_order, R.string.retail_goto_self_order),
    hint_search_menu_name(R.string.hint_search_menu_name, R.string.retail_hint_search_menu_name),
    left_title_text(R.string.left_title_text, R.string.retail_left_title_text),
    menu_first_category(R.string.menu_first_category, R.string.retail_menu_first_category),
    multi_taste(R.string.multi_taste, R.string.retail_multi_taste),
    /**
     * Here the food id is normal_menu and the retail id is normal_goods without a retail_ prefix;
     * the food-then-retail order still holds.
     */
    normal_goods(R.string.normal_menu, R.string.normal_goods),
    ok_delete_menu_second_category(R.string.ok_delete_menu_second_category, R.string.retail_ok_delete_menu_second_category),
    ok_delete_taste(R.string.ok_delete_taste, R.string.retail_ok_delete_taste),
    one_click_delete_data_hint(R.string.one_click_delete_data_hint, R.string.retail_one_click_delete_data_hint),
    online_pay_hint(R.string.online_pay_hint, R.string.retail_online_pay_hint),
    qr_dishes_order_hint(R.string.qr_dishes_order_hint, R.string.retail_qr_dishes_order_hint),
    qr_dishes_service_hint(R.string.qr_dishes_service_hint, R.string.retail_qr_dishes_service_hint),
    qr_order(R.string.qr_order, R.string.retail_qr_order),
    qr_order_discount(R.string.qr_order_discount, R.string.retail_qr_order_discount),
    qr_order_discount_index(R.string.qr_order_discount_index, R.string.retail_qr_order_discount_index),
    qr_order_dishes_service_success_hint(R.string.qr_order_dishes_service_success_hint, R.string.retail_qr_order_dishes_service_success_hint),
    qrcode_obtain_hint(R.string.qrcode_obtain_hint, R.string.retail_qrcode_obtain_hint),
    qrcode_obtain_input(R.string.qrcode_obtain_input, R.string.retail_qrcode_obtain_input),
    search_bill_hint(R.string.search_bill_hint, R.string.retail_search_bill_hint),
    select_menu_second_category(R.string.select_menu_second_category, R.string.retail_select_menu_second_category),
    select_taste_hint(R.string.select_taste_hint, R.string.retail_select_taste_hint),
    self_order(R.string.self_order, R.string.retail_self_order),
    self_order_hint(R.string.self_order_hint, R.string.retail_self_order_hint),
    self_order_service_success_hint(R.string.self_order_service_success_hint, R.string.retail_self_order_service_success_hint),
    takeout(R.string.takeout, R.string.retail_takeout),
    taste(R.string.taste, R.string.retail_taste),
    update_taste(R.string.update_taste, R.string.retail_update_taste);

    /**
     * 餐饮业态文字
     */
    private int mFoodResId;
    /**
     * 零售等其它业态文字
     */
    private int mRetailResId;

    /**
     * Both ids are fixed when the constant is created; only the choice between them changes at
     * runtime.
     */
    ResTemplate(int foodResId, int retailResId) {
        mFoodResId = foodResId;
        mRetailResId = retailResId;
    }

    /**
     * 餐饮、快餐（加号）业态使用餐饮文字，其它业态使用零售文字
     */
    private static boolean isFoodText() {
        // True for the food type or the bar-plus type; any type for which both checks are false
        // gets the retail text.
        return StoreCache.isFoodBusinessType() || StoreCache.isBarPlusBusinessType();
    }

    public int resId() {
        // Evaluated on each call; for example, takeout resolves to R.string.takeout in a food
        // store and to R.string.retail_takeout otherwise.
        return isFoodText() ? mFoodResId : mRetailResId;
    }

    public String getString() {
        return ResUtils.getString(resId());
    }

    public String getString(Object... args) {
        // Same choice of id; the args are handed to ResUtils with it, for texts that carry
        // placeholders.
        return ResUtils.getString(resId(), args);
    }
}
