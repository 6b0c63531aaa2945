/*
 * Maps the states of an online-pay recharge that is still waiting to complete to localized labels,
 * keyed by integer id.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

/**
 * 功能: 网络充值等待充值的状态
 */

public enum OnlinePayWaitingRechargeStateEnum {
    WAITING(1, R.string.waiting_pay),
    FAILED(2, R.string.pay_failed),
    TIMEOUT(3, R.string.pay_timeout);

    private int id;
    private int nameResId;

    OnlinePayWaitingRechargeStateEnum(int id, int nameResId) {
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
     * Ids start at 1, so 0 or any id above 3 returns an empty string.
     */
    public static String getNameById(int id){
        for(OnlinePayWaitingRechargeStateEnum opwrse : OnlinePayWaitingRechargeStateEnum.values()){
            if(opwrse.id == id){
                return opwrse.getName();
            }
        }
        return "";
    }
}
