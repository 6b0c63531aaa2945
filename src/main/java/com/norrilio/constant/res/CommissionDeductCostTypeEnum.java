/*
 * Cost deduction modes applied before commission is computed, with ids 0 to 2. FIX_AMOUNT and
 * PROPORTIONAL use the same labels as CommissionTypeEnum, and COST_PRICE shows the average-price
 * label. Unmatched ids give an empty name.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

/**
 * CommissionDeductCostTypeEnum 计提成前是否扣成本算法枚举类
 */
public enum CommissionDeductCostTypeEnum {

    FIX_AMOUNT(0, R.string.fixed_amount),
    PROPORTIONAL(1, R.string.proportional),
    COST_PRICE(2, R.string.ave_price),
    ;

    private int id;
    private int nameResId;

    CommissionDeductCostTypeEnum(int id, int nameResId) {
        this.id = id;
        this.nameResId = nameResId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    public static String getNameById(int id) {
        for (CommissionDeductCostTypeEnum i : values()) {
            if(i.id == id) {
                return i.getName();
            }
        }
        return "";
    }
}
