/*
 * Lists order sources by int id, each with a fixed description held as a plain string rather than
 * a resource, so getDesc never goes through ResUtils.
 */
package com.norrilio.constant.res;

public enum QrOrderTypeEnum {

    QR_ORDER(0, "扫码点餐"),
    ORDER(1, "订餐"),
    SMALL_MALL(2, "小程序商城"),
    REPORT(3, "报餐"),
    RETAIL_SELF(4, "零售自助"),
    QRCODE_ORDER(5, "支付订单码"),
    QRCODE_MENU(6, "支付商品码"),
    OBTAIN_CODE_ORDER(10, "取号单");

    private int id;
    private String desc;

    QrOrderTypeEnum(int id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    public int getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        // Appends Enum's own toString, the constant name, so ORDER's text ends in "} ORDER".
        return "QrOrderTypeEnum{" +
                "id=" + id +
                ", desc='" + desc + '\'' +
                "} " + super.toString();
    }

}
