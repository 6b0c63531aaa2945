/*
 * Names the kinds of cashier task by a string id and a description; checkout is the only kind.
 */
package com.norrilio.constant.res;

/**
 * CashierTaskTypeEnum 收银任务类型枚举类
 */
public enum CashierTaskTypeEnum {

    CHECKOUT("checkout", "结账"),
    ;

    private String id;
    private String desc;

    CashierTaskTypeEnum(String id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }
}
