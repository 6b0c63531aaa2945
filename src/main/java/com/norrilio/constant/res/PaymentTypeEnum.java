/*
 * Maps the payment codes "CASH", "WX" and "ZFB" to label resources, resolving the label through
 * ResUtils each time getName runs.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

public enum PaymentTypeEnum {

    CASH("CASH", R.string.cash),
    WECHAT_PAY("WX", R.string.subject_wechat_pay),
    ZFB("ZFB", R.string.subject_alipay);

    private String id;
    private int nameResId;

    PaymentTypeEnum(String id, int nameResId) {
        this.id = id;
        this.nameResId = nameResId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    /**
     * The CheckUtils.isEmpty guard returns "" before any scan; after it, an id that equals none of
     * the three codes also ends in "".
     */
    public static String getNameById(String id) {
        if (CheckUtils.isEmpty(id)) {
            return "";
        }
        for (PaymentTypeEnum pte : PaymentTypeEnum.values()) {
            if (CheckUtils.isEquals(pte.id, id)) {
                return pte.getName();
            }
        }
        return "";
    }
}
