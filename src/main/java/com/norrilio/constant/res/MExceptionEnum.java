/*
 * Defines business error codes. Each constant pairs a negative integer code with a string resource
 * holding its message, covering tables, bills, menus and goods, printers, QR and takeout orders,
 * members, permissions and tax settings. The message is read from resources only when getMessage
 * is called, either as plain text or with format arguments that are passed through to ResUtils.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum MExceptionEnum {

    /**
     * Codes run from -1 down to -74, one per constant in declaration order with no gaps or
     * repeats, so each code identifies exactly one constant. A new entry at -75 keeps that
     * property.
     */
    PARAM_NULL(-1, R.string.exception_param_null),

    DEVICE_INFO_NULL(-2, R.string.exception_device_info_null),

    ACCOUNT_OR_PASSWORD_INCORRECT(-3, R.string.exception_account_or_password_incorrect),

    TABLE_NULL(-4, R.string.exception_table_null),

    TABLE_STOP(-5, R.string.exception_table_stop),

    TABLE_AREA_NULL(-6, R.string.exception_table_area_null),

    TABLE_TYPE_NULL(-7, R.string.exception_table_type_null),

    USER_NULL(-8, R.string.exception_user_null),

    USER_STOP(-9, R.string.exception_user_stop),

    SUB_TABLE_ITEM_NUMBER_EXIST(-10, R.string.exception_sub_table_item_number_exist),

    TABLE_USING(-11, R.string.exception_table_using),

    BILL_NULL(-12, R.string.exception_bill_null),

    BILL_NOT_UNPAY(-13, R.string.exception_bill_not_un_pay),

    TABLE_NOT_MARGE(-14, R.string.exception_bill_not_merge),

    TABLE_MARGE(-15, R.string.exception_table_is_merge),

    BILL_CHECKOUT(-16, R.string.exception_shop_bill_checkout),

    BILL_NOT_PAY(-17, R.string.exception_bill_not_pay),

    BILL_ITEM_NULL(-18, R.string.exception_shop_bill_item_null),

    BILL_SET_ITEM_NULL(-19, R.string.exception_shop_bill_set_item_null),

    AMOUNT_CANCEL_EXCESSIVE(-20, R.string.exception_amount_cancel_excessive),

    DISCOUNT_RATE_NOT_RANGE(-21, R.string.exception_discount_rate_not_range),

    MENU_NULL(-22, R.string.exception_shop_goods_null),

    MERGE_CHECKOUT_NOT_ALLOW(-23, R.string.exception_merge_checkout_not_allow),

    USER_PAY_BE_LESS(-24, R.string.exception_user_pay_be_less),

    SUBJECT_NULL(-25, R.string.exception_subject_null),

    MEMBER_BALANCE_NOT_ENOUGH(-26, R.string.exception_member_balance_not_enough),

    BILL_NOT_CHECKOUT(-27, R.string.exception_shop_not_checkout),

    REVERSE_CHECKOUT_NOT_ALLOW(-28, R.string.exception_reverse_checkout_not_allow),

    BILL_HAS_SHIFT(-29, R.string.exception_bill_has_shift),

    MENU_DEPART_NULL(-30, R.string.exception_menu_depart_null),

    FRONT_PRINTER_NULL(-31, R.string.exception_front_printer_null),

    FRONT_PRINTER_NOT_FOUND(-32, R.string.exception_front_printer_not_found),

    TABLE_BOOK_NULL(-33, R.string.exception_table_book_null),

    PRINT_ERROR(-34, R.string.exception_print_error),

    PRINTER_NOT_FOUND(-35, R.string.exception_printer_not_found),

    QR_ORDER_BILL_NULL(-36, R.string.exception_qr_order_bill_null),

    TABLE_HAS_TAKE(-37, R.string.exception_table_has_take),

    QR_ORDER_CONFIG_NULL(-38, R.string.exception_qr_order_config_null),

    QR_ORDER_DISABLE(-39, R.string.exception_qr_order_disable),

    TABLE_HAS_PAY(-40, R.string.exception_table_has_pay),

    MENU_TYPE_NULL(-41, R.string.exception_menu_type_null),

    QR_ORDER_BILL_NOT_NEW(-42, R.string.exception_qr_order_bill_not_new),

    MENU_DROP_OFF(-43, R.string.exception_menu_drop_off_format),

    MENU_SALE_OUT(-44, R.string.exception_menu_sale_out_format),

    TAKEOUT_ORDER_NULL(-45, R.string.exception_takeout_order_null),

    TAKEOUT_ORDER_NOT_NEW(-46, R.string.exception_takeout_order_not_new),

    TAKEOUT_ORDER_HAS_CANCEL(-47, R.string.exception_takeout_order_has_cancel),

    MENU_BARCODE_NULL(-48, R.string.exception_menu_barcode_null),

    MENU_BARCODE_IS_EXIST(-49, R.string.exception_menu_barcode_is_exist_format),

    PERMISSION_DENIED_STORE_OWNER(-50, R.string.exception_permission_denied_store_owner),

    MENU_UNIT_NULL(-51, R.string.exception_shop_goods_sku_null),

    GOODS_COLOR_NULL(-52, R.string.exception_goods_color_null),

    GOODS_SIZE_NULL(-53, R.string.exception_goods_size_null),

    GOODS_SIZE_CATEGORY_NULL(-54, R.string.exception_goods_size_category_null),

    GOODS_FIRST_CATEGORY_NULL(-55, R.string.exception_goods_first_category_null),

    BACK_GOODS_NOT_ALLOW(-56, R.string.exception_back_goods_not_allow),

    SELECT_BACK_GOODS_NULL(-57, R.string.exception_select_back_goods_null),

    SELECT_BACK_GOODS_NUMBER_NOT_ALLOW_FORMAT(-58, R.string.exception_select_back_goods_number_not_allow_format),

    GOODS_STOCK_NO_ENOUGH_FORMAT(-59, R.string.exception_goods_stock_no_enough_format),

    PROMOTE_ACTIVE_CONFIG_NULL(-60, R.string.exception_promote_active_config_null),

    MENU_BARCODE_IS_REPEAT(-61, R.string.exception_menu_barcode_is_repeat_format),

    TAG_PRINTER_NULL(-62, R.string.exception_tag_printer_null),

    CHANGE_GOODS_NOT_ALLOW(-63, R.string.exception_change_goods_not_allow),

    SELECT_CHANGE_GOODS_NUMBER_NOT_ALLOW_FORMAT(-64, R.string.exception_select_change_goods_number_not_allow_format),

    SELECT_CHANGE_GOODS_NULL(-65, R.string.exception_select_change_goods_null),

    GOODS_COLOR_EXIST(-66, R.string.exception_goods_color_exist),

    GOODS_SIZE_EXIST(-67, R.string.exception_goods_size_exist),

    NAME_EXIST(-68, R.string.exception_name_exist),

    DEFAULT_SUBJECT_NOT_ALLOW_DELETE(-69, R.string.exception_default_subject_not_allow_delete),

    MULTI_MAIN_CASHIER_TIMEOUT(-70, R.string.exception_multi_main_cashier_timeout),

    FACE_NOT_EXIST(-71, R.string.exception_face_info_not_exist),

    TAX_RULE_CONFIG_NULL(-72, R.string.exception_tax_rule_config_null),

    MENU_DELETE(-73, R.string.exception_menu_delete_format),

    /**
     * This last constant holds the lowest code, -74.
     */
    GOODS_SALES_LIMIT_NO_ENOUGH_FORMAT(-74, R.string.exception_goods_sales_limit_no_enough_format);

    /**
     * This is the numeric code that callers compare or pass on, and every value declared here is
     * negative.
     */
    private int code;

    /**
     * String resource id. The text itself is only resolved in getMessage.
     */
    private int resId;

    /**
     * Both values are stored exactly as given. Nothing checks codes for uniqueness, so uniqueness
     * rests entirely on the declarations above.
     */
    MExceptionEnum(int code, int resId) {
        this.code = code;
        this.resId = resId;
    }

    /**
     * Returns the raw code, for example -3 for ACCOUNT_OR_PASSWORD_INCORRECT.
     */
    public int getCode() {
        return code;
    }

    /**
     * A call written as getMessage() with no arguments binds here and not to the varargs overload,
     * because Java only considers varargs methods when no fixed-arity method applies.
     */
    public String getMessage() {
        return ResUtils.getString(resId);
    }

    /**
     * Forwards the arguments, together with the resource id, to ResUtils.getString so they can
     * fill the message text. Any call with at least one argument, or with an explicit Object
     * array, resolves to this overload.
     */
    public String getMessage(Object... args) {
        return ResUtils.getString(resId, args);
    }
}
