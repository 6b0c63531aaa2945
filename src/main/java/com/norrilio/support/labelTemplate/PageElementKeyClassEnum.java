/*
 * Lists the data fields a page element can bind to through its keyClass. Each entry has a position
 * code, a string id, a Chinese description, string resources for a display name and an input hint,
 * and a sample default value such as "68.00" for price. getById resolves a keyClass string to its
 * entry and getNameById to its resolved name. For an unknown id they give null and ""
 * respectively.
 */
package com.norrilio.support.labelTemplate;

import com.norrilio.R;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

/**
 * @描述 页面元素绑定字段枚举
 **/
public enum PageElementKeyClassEnum {

    /**
     * Position codes run from 1000 to 1018 for the goods, order and store fields, then jump to
     * 10000 and 10001 for the device model and goods property.
     */
    MENU_NAME(1000, "menuname",
            "商品名称", R.string.goods_name, R.string.auto_read_goods, "商品名称"),
    BARCODE(1001, "barcode",
            "商品条码", R.string.menu_barcode, R.string.auto_read_barcode, "12345678"),
    PRICE(1002, "price",
            "销售价", R.string.price2, R.string.auto_read_price, "68.00"),
    MEMBER_PRICE(1003, "member_price",
            "会员价", R.string.member_price, R.string.auto_read_member_price, "58.00"),
    MENU_UNIT(1004, "menu_unit",
            "商品规格", R.string.menu_unit2, R.string.auto_read_unit, "规格"),
    MENU_SIZE(1005, "menu_size",
            "商品尺码", R.string.menu_size, R.string.auto_filling, "尺码"),
    MENU_COLOR(1006, "menu_color",
            "商品颜色", R.string.menu_color, R.string.auto_filling, "颜色"),
    /**
     * The description and hint of SALE_NUM refer to the article number, which LabelData holds in
     * articleNumber.
     */
    SALE_NUM(1007, "sale_num",
            "商品货号", R.string.menu_article_number, R.string.auto_read_article_number, "XL10001"),
    MENU_WEIGHT(1008, "menu_weight",
            "商品重量", R.string.menu_weight, R.string.auto_filling, "0.011"),
    MENU_CONSUME(1009, "menu_consume",
            "商品金额", R.string.menu_consume, R.string.auto_filling, "100.00"),
    MENU_TASTE(1010, "menu_taste",
            "商品口味", R.string.menu_taste, R.string.auto_filling, "口味"),
    MENU_INDEX(1011, "menu_index",
            "当前杯数", R.string.menu_index, R.string.auto_filling, "1/2"),
    DISCOUNT_PRICE(1012, "discount_price",
            "折后价", R.string.discount_price, R.string.auto_filling, "45.00"),
    PRINT_DATE(1013, "print_date",
            "打印时间", R.string.print_time, R.string.auto_filling, "2021-11-11 12:12:00"),
    BRAND_CODE(1014, "brand_code",
            "牌号", R.string.barcode, R.string.auto_filling, "#6"),
    TAKEOUT_TITLE(1015, "takeout_title",
            "外卖标头", R.string.takeout_title, R.string.auto_filling, "美团外卖"),
    STORE_NAME(1016, "store_name",
            "店铺名称", R.string.store_name, R.string.auto_filling, "店铺名称"),
    STORE_ADDRESS(1017, "store_address",
            "店铺地址", R.string.store_address, R.string.auto_filling, "店铺地址"),
    STORE_PHONE(1018, "store_phone",
            "店铺电话", R.string.store_phone, R.string.auto_filling, "店铺电话"),
    DEVICE_MODEL(10000, "device_model",
            "设备型号", R.string.device_model, R.string.auto_filling, "设备型号"),
    MENU_PROPERTY(10001, "menu_property",
            "商品属性", R.string.menu_property, R.string.auto_filling, "商品属性");

    /**
     * 位置
     */
    private int position;

    /**
     * 标识
     */
    private String id;

    /**
     * 描述
     */
    private String description;

    /**
     * 名称
     */
    private int nameResId;

    /**
     * 提示
     */
    private int hintResId;

    /**
     * 默认值
     */
    private String defaultValue;

    /**
     * The name and hint are kept as resource ids and resolved through ResUtils on every getName
     * and getHint call. The description is a fixed string with no getter.
     */
    PageElementKeyClassEnum(int position, String id,
                            String description, int nameResId,
                            int hintResId, String defaultValue) {
        this.position = position;
        this.id = id;
        this.description = description;
        this.nameResId = nameResId;
        this.hintResId = hintResId;
        this.defaultValue = defaultValue;
    }

    public int getPosition() {
        return position;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    public String getHint() {
        return ResUtils.getString(hintResId);
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * 通过id获取对应枚举
     *
     * @param id id
     * @return com.norrilio.support.labelTemplate.PageElementKeyClassEnum
     */
    public static PageElementKeyClassEnum getById(String id) {
        // This is a linear scan over all 21 constants using CheckUtils.isEquals, and no two
        // constants share an id, so at most one can match.
        for (PageElementKeyClassEnum pekce : PageElementKeyClassEnum.values()) {
            if (CheckUtils.isEquals(pekce.id, id)) return pekce;
        }
        // Callers must handle null for an unknown keyClass.
        return null;
    }

    /**
     * 通过id获取名称
     *
     * @param id id
     * @return java.lang.String
     */
    public static String getNameById(String id) {
        for (PageElementKeyClassEnum pekce : PageElementKeyClassEnum.values()) {
            if (CheckUtils.isEquals(pekce.id, id)) return pekce.getName();
        }
        // Unlike getById, an unknown id gives an empty string rather than null.
        return "";
    }

}
