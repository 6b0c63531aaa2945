/*
 * Payment states for a cloud POS bill, with fixed numeric ids 0 to 2; only the id is exposed,
 * through getId.
 */
package com.norrilio.constant.res;

/**
 * BillYunPosStateEnum 云POS支付状态枚举类
 */
public enum BillYunPosStateEnum {

    PAYED(0, "支付完成"),
    CANCELING(1, "撤销中"),
    CANCELED(2, "撤销完成"),
    ;

    private int id;
    private String desc;

    BillYunPosStateEnum(int id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    public int getId() {
        return id;
    }
}
