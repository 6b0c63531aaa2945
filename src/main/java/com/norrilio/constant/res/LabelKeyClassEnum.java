/*
 * Describes the goods fields a label can be filled from. Each constant holds a numeric position, a
 * string key, a fixed description and two string resources, one for the field name and one for its
 * hint. getName and getHint resolve those resources on each call, and getById maps a string key
 * back to its constant.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

public enum LabelKeyClassEnum {

    MENU_NAME(1000, "goodsName", "商品名称", R.string.goods_name, R.string.auto_read_goods),
    BARCODE(1001, "barcode", "商品条码", R.string.menu_barcode, R.string.auto_read_barcode),
    PRICE(1002, "goodsPrice", "销售价", R.string.price2, R.string.auto_read_price),
    MEMBER_PRICE(1003, "memberPrice", "会员价", R.string.member_price, R.string.auto_read_member_price),
    MENU_UNIT(1004, "goodsUnit", "商品规格", R.string.menu_unit2, R.string.auto_read_unit),
    MENU_SIZE(1005, "goodsSize", "商品尺码", R.string.menu_size, R.string.auto_filling),
    MENU_COLOR(1006, "goodsColor", "商品颜色", R.string.menu_color, R.string.auto_filling),
    SALE_NUM(1007, "articleNumber", "商品货号", R.string.menu_article_number, R.string.auto_read_article_number),
    MENU_WEIGHT(1008, "goodsNumber", "商品重量", R.string.menu_weight, R.string.auto_filling),
    MENU_CONSUME(1009, "goodsConsume", "商品金额", R.string.menu_consume,R.string.auto_filling),
    PRINT_DATE(1013, "date", "打印时间", R.string.print_time, R.string.auto_filling),
    STORE_NAME(1016, "storeName", "店铺名称", R.string.store_name, R.string.auto_filling),
    ;

    /**
     * Positions start at 1000 and have gaps, with nothing between 1009 and 1013 or between 1013
     * and 1016, so they are not contiguous.
     */
    private int position;
    private String id;
    private String description;
    private int nameResId;
    private int hintResId;

    LabelKeyClassEnum(int position, String id, String description, int nameResId, int hintResId) {
        this.position = position;
        this.id = id;
        this.description = description;
        this.nameResId = nameResId;
        this.hintResId = hintResId;

    }

    public int getPosition() {
        return this.position;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    public String getHint() {
        return ResUtils.getString(hintResId);
    }

    /**
     * Compares keys with CheckUtils.isEquals and returns the first match: getById("barcode") gives
     * BARCODE, while an unknown key gives null, so callers must check the result.
     */
    public static LabelKeyClassEnum getById(String id) {
        for (LabelKeyClassEnum lkce : values()) {
            if (CheckUtils.isEquals(lkce.id, id)) {
                return lkce;
            }
        }
        return null;
    }
}
