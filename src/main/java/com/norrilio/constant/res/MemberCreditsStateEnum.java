/*
 * Defines the operations a member credits record can have. Each pairs an integer id from 0 to 3
 * with a string resource that getName resolves through ResUtils on each call.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

/**
 * 功能: 会员积分记录操作类型
 */

public enum  MemberCreditsStateEnum {
    CONSUME(0, R.string.consume),
    CANCEL(1, R.string.cancel_checkout),
    RECHARGE(2, R.string.recharge),
    EXCHANGE(3, R.string.exchange);

    private int id;
    private int nameResId;

    MemberCreditsStateEnum(int id, int nameResId) {
        this.id = id;
        this.nameResId = nameResId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }
}
