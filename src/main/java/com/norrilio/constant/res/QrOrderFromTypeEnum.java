/*
 * Where a scan-to-order order came from, as a stored int 1, 2 or 3 together with a description.
 */
package com.norrilio.constant.res;

/**
 * QrOrderFromTypeEnum 扫码点单订单来源枚举类(StoreQrDishesOrder.fromType)
 */
public enum QrOrderFromTypeEnum {

    H5(1, "H5订单"),
    MINI_PROGRAM(2, "小程序订单"),
    /**
     * 服务端代下单
     */
    SERVICE(3, "服务端订单"),
    ;

    private int id;
    private String desc;

    QrOrderFromTypeEnum(int id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    public int getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }
}
