/*
 * Lists member account transaction types with integer ids and localized names, and getNameById
 * turns a stored id into its label.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

/**
 * 功能: 会员账户流水消费类型
 */

public enum MemberConsumeTypeEnum {
    CONSUME(0, R.string.consume),
    RECHARGE(1, R.string.recharge),
    REVERSE_RECHARGE(2, R.string.recharge_revert),
    REVERSE_CONSUME(3, R.string.reverse_consume),
    PART_REFUND(6, R.string.part_refund);

    private int id;
    private int nameResId;

    MemberConsumeTypeEnum(int id, int nameResId) {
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
     * Ids skip 4 and 5, so those values, like any unknown id, return an empty string; 6 gives the
     * partial-refund label.
     */
    public static String getNameById(int id) {
        for (MemberConsumeTypeEnum mcte : MemberConsumeTypeEnum.values()) {
            if (mcte.id == id) {
                return mcte.getName();
            }
        }
        return "";
    }

}
