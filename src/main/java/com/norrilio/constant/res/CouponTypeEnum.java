/*
 * Coupon types with ids 1 to 3, each with a localised name.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

/**
 * CouponTypeEnum 优惠券类型枚举类
 */
public enum CouponTypeEnum {

    MONEY(1, R.string.coupon_type_money),
    DISCOUNT(2, R.string.coupon_type_discount),
    GOODS(3, R.string.coupon_type_goods),
    ;

    private int id;
    private int nameResId;

    CouponTypeEnum(int id, int nameResId) {
        this.id = id;
        this.nameResId = nameResId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    /**
     * Returns "" for an unmatched id such as 0.
     */
    public static String getNameById(int id) {
        for (CouponTypeEnum i : values()) {
            if(i.id == id) {
                return i.getName();
            }
        }
        return "";
    }

    /**
     * Unlike getNameById, this lookup never misses: an unknown type such as 0 or 4 falls back to
     * MONEY, so callers always get a constant.
     */
    public static CouponTypeEnum getByIdWithDefault(int type) {
        for (CouponTypeEnum i : values()) {
            if(i.id == type) {
                return i;
            }
        }
        return MONEY;
    }
}
